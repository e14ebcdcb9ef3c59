/*
 * Declares a string key-value settings store. It has boolean entries, a getter with a default
 * value, clearing of one key or of all keys, and a map of every stored setting.
 */
package se.melterel.contactsync.clientapi.repository;

import java.util.HashMap;

public interface SettingsStorage {

    void putSetting(String key, String s);

    String getSetting(String key);
    String getSetting(String key, String defaultValue);

    void putBooleanSetting(String key, boolean b);

    boolean getBooleanSetting(String key, boolean b);

    void clearAll();

    void clearSetting(String key);

    HashMap<String, String> getAllSettings();
}
