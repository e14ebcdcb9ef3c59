/*
 * Declares access to two persisted settings: a flag that forces a remote-config update, and a
 * device identifier.
 */
package se.melterel.contactsync.clientapi.settings;

public interface SettingsInterface {

    boolean forceUpdateRemoteConfig();

    void setForceUpdateRemoteConfig(boolean forceUpdateRemoteConfig);

    String getPersistedDeviceId();

    void setPersistedDeviceId(String deviceId);
}
