/*
 * Keeps both settings in one private SharedPreferences file. Reads fall back to defaults, and
 * writes go through an editor that commits asynchronously.
 */
package se.melterel.contactsync.clientapi.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsModel implements SettingsInterface {

    private static final String SETTINGS_PREFS_FILE_NAME = "preferences";

    private static final String FORCE_UPDATE_REMOTE_CONFIG = "force_update_remote_config";

    private static final String PERSISTED_DEVICE_ID = "persisted_device_id";

    private final SharedPreferences mSharedPreferences;

    public SettingsModel(Context context) {

        // MODE_PRIVATE limits the file to this app; any other code opening the same file name sees
        // these keys.
        mSharedPreferences = context.getSharedPreferences(SETTINGS_PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public boolean forceUpdateRemoteConfig() {
        // Reads false until the flag has been written once.
        return mSharedPreferences.getBoolean(FORCE_UPDATE_REMOTE_CONFIG, false);
    }

    @Override
    public void setForceUpdateRemoteConfig(boolean forceUpdateRemoteConfig) {
        // apply() updates the in-memory copy at once and writes to disk in the background, so an
        // immediate read already sees the new value.
        mSharedPreferences.edit().putBoolean(FORCE_UPDATE_REMOTE_CONFIG, forceUpdateRemoteConfig).apply();
    }

    @Override
    public String getPersistedDeviceId() {
        // Returns an empty string, not null, when no id has been stored.
        return mSharedPreferences.getString(PERSISTED_DEVICE_ID, "");
    }

    @Override
    public void setPersistedDeviceId(String deviceId) {
        mSharedPreferences.edit().putString(PERSISTED_DEVICE_ID, deviceId).apply();
    }
}
