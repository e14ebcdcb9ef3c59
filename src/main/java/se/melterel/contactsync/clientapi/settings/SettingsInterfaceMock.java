/*
 * No-op SettingsInterface whose setters discard their input, so the flag always reads false and
 * the device id always reads null, unlike SettingsModel's empty-string default.
 */
package se.melterel.contactsync.clientapi.settings;

public class SettingsInterfaceMock implements SettingsInterface {
    private boolean mSyncOnWifi = false;

    @Override
    public boolean forceUpdateRemoteConfig() {
        return false;
    }

    @Override
    public void setForceUpdateRemoteConfig(boolean forceUpdateRemoteConfig) {

    }

    @Override
    public String getPersistedDeviceId() {
        return null;
    }

    @Override
    public void setPersistedDeviceId(String deviceId) {

    }
}
