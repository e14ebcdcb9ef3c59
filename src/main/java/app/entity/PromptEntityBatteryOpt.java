/*
 * Supplies the BATTERY_OPT prompt as fixed values: the batteryopt title, text and button strings,
 * the same ic_hero drawable the other two prompts return, and APP_BATTERY_DIALOG event types for
 * its two buttons.
 */
package app.entity;

import com.telvivik.mobile.R;

import se.melterel.contactsync.analytics.EventType;

/**
 * Holds no state, so every instance returns identical values and instances are interchangeable.
 */
public class PromptEntityBatteryOpt implements PromptEntity {
    @Override
    public Type getType() {
        return Type.BATTERY_OPT;
    }

    @Override
    public int getTopImageResId() {
        return R.drawable.ic_hero;
    }

    @Override
    public int getTopTitleResId() {
        return R.string.app_batteryopt_instructions_title;
    }

    @Override
    public int getPromptTextResId() {
        return R.string.app_batteryopt_instructions;
    }

    @Override
    public int getPositiveButtonTextResId() {
        return R.string.app_batteryopt_button_settings;
    }

    @Override
    public int getNegativeButtonTextResId() {
        return R.string.app_batteryopt_button_not_now;
    }

    @Override
    public EventType getEventTypePositiveButton() {
        return EventType.APP_BATTERY_DIALOG_YES;
    }

    @Override
    public EventType getEventTypeNegativeButton() {
        return EventType.APP_BATTERY_DIALOG_NO;
    }
}
