/*
 * Implements SettingsStorage on a SharedPreferences instance, storing string and boolean settings
 * by key. Every write uses its own editor and commit, so each change is written synchronously
 * before the method returns, and nothing is batched across calls. getAllSettings copies the whole
 * store into a string map for callers that need every entry.
 */
package se.melterel.contactsync.clientapi.domain;

import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import se.melterel.contactsync.clientapi.repository.SettingsStorage;
import se.melterel.contactsync.log.Log;

public class FileSettingsStorage implements SettingsStorage {
    private static final String TAG = FileSettingsStorage.class.getSimpleName();

    private SharedPreferences mSettings;

    public FileSettingsStorage(SharedPreferences sharedPreferences) {
        mSettings = sharedPreferences;
    }

    @Override
    public void putSetting(String key, String value) {
        Log.debug(TAG, "putSetting(): " + key + " - " + value);
        // commit() writes synchronously on the calling thread; its success flag is not returned to
        // the caller.
        mSettings.edit().putString(key, value).commit();
    }

    @Override
    public String getSetting(String key) {
        // Returns null when the key is absent.
        return mSettings.getString(key, null);
    }

    @Override
    public String getSetting(String key, String defaultValue) {
        return mSettings.getString(key, defaultValue);
    }


    @Override
    public boolean getBooleanSetting(String key, boolean defaultValue) {
        // A key stored as a string through putSetting makes getBoolean throw ClassCastException
        // rather than return the default.
        return mSettings.getBoolean(key, defaultValue);
    }

    @Override
    public void putBooleanSetting(String key, boolean value) {
        mSettings.edit().putBoolean(key, value).commit();
    }

    @Override
    public HashMap<String, String> getAllSettings() {
        HashMap<String, String> settings = new HashMap<>();
        // `getAll()` may return null or throw a NullPointerException
        try {
            Map<String, ?> json = mSettings.getAll();

            if (json != null) {
                for (Map.Entry<String, ?> entry : json.entrySet()) {
                    // String.valueOf renders every stored type as text: a boolean true becomes
                    // "true", and a null value becomes "null".
                    String value = String.valueOf(entry.getValue());
                    settings.put(entry.getKey(), value);
                }
            }

        } catch (NullPointerException e) {
            // continue with whatever was collected so far
        }

        // After a NullPointerException, the map holds only the entries copied before it, possibly
        // none.
        return settings;
    }

    @Override
    public void clearSetting(String key) {
        mSettings.edit().remove(key).commit();
    }

    @Override
    public void clearAll() {
        // Removes every key in this preferences file, including keys written by other code that
        // shares it.
        mSettings.edit().clear().commit();
    }
}
