/*
 * Lists the battery situations a view can show, each with a tracking id and a string resource that
 * describes it; DEFAULT and IGNORING_OPTIMIZATIONS carry -1 in place of a resource.
 */
package se.melterel.contactsync.clientapi.battery;

import android.view.View;

import se.melterel.contactsynclibrary.R;

public enum BatteryOptimizationState {
    DEFAULT("default", -1),
    IGNORING_OPTIMIZATIONS("ignoring", -1),
    POWER_SAVE_MODE("power_save_mode", R.string.battery_saver_dialog_text_disable),
    STAMINA_MODE("stamina", R.string.battery_saver_dialog_text_exception),
    BACKGROUND_RESTRICTED("restricted", R.string.battery_saver_background_restricted_text);

    /**
     * Enum constants are single shared instances, so a visibility set here stays in effect for
     * every later use of that constant in the process; it starts as View.VISIBLE.
     */
    private int mStopAskingBtnVisibility = View.VISIBLE;
    private String mTrackingId;
    private int mDescriptionResId;

    BatteryOptimizationState(String trackingId, int descriptionText) {
        mTrackingId = trackingId;
        mDescriptionResId = descriptionText;
    }

    public void setStopAskingButtonVisibility(int visibility) {
        mStopAskingBtnVisibility = visibility;
    }

    public int getStopAskingButtonVisibility() {
        return mStopAskingBtnVisibility;
    }

    public String getTrackingId() {
        return mTrackingId;
    }

    public int getDescriptionResId() {
        return mDescriptionResId;
    }
}
