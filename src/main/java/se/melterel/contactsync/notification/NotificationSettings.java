/*
 * Persists the next sync-problem alarm time in a private SharedPreferences file, with -1 marking
 * that nothing has been scheduled.
 */
package se.melterel.contactsync.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationSettings {

    private static final String PREFS_FILENAME = "notification_settings";
    private static final String SETTING_EXECUTION_TIME = "setting_execution";
    private SharedPreferences mPreferences;

    public NotificationSettings(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE);
    }

    public void saveNextExecutionTime(long nextExecutionTime) {
        // apply writes to disk asynchronously, but the getters see the new value at once.
        mPreferences.edit().putLong(SETTING_EXECUTION_TIME, nextExecutionTime).apply();
    }

    public long getNextExecutionTime(long defaultValue) {
        return mPreferences.getLong(SETTING_EXECUTION_TIME, defaultValue);
    }

    public boolean isNextExecutionSet() {
        // A stored value of -1 reads as unset, the same as no value at all.
        return mPreferences.getLong(SETTING_EXECUTION_TIME, -1) != -1;
    }
}
