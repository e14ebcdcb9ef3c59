/*
 * Assembles a Device description for the sync backend. Each field prefers the configured value
 * from SyncResources and falls back to platform build properties, package metadata or a fixed
 * default when the configured value is empty. The device id is the only state kept between calls:
 * it is read from and written to SettingsInterface, so it stays stable across loads until
 * clearDevice empties it. The next loadDevice after that picks a new one.
 */
package se.melterel.contactsync.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.UUID;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.resources.SyncResources;

public class DeviceRepositoryImpl implements DeviceRepository {
    private final Context mContext;
    private final SyncResources mSyncResources;
    private final SettingsInterface mSettingsInterface;

    public DeviceRepositoryImpl(Context context, SyncResources syncResources, SettingsInterface settingsInterface) {
        mContext = context;
        mSyncResources = syncResources;
        mSettingsInterface = settingsInterface;
    }

    @Override
    public Device loadDevice() {
        // Every field is computed anew on each call, so a changed SyncResources value or a new
        // Firebase token shows up the next time the device is loaded.
        return new Device.Builder().setClientName(mSyncResources.getClientName())
                .setFirmwareVersion(getFirmwareVersion())
                .setHardwareVersion(getHardwareVersion())
                .setSoftwareVersion(getSoftwareVersion())
                .setUserAgent(getUserAgent())
                .setDeviceType(getDeviceType())
                .setModel(getModel())
                .setManufacturer(getManufacturer())
                .setOem(mSyncResources.getDevInfOEM())
                .setDeviceId(getDeviceId())
                .setFirebaseId(FirebaseInstanceId.getInstance().getToken())
                .build();
    }

    /**
     * Looks up the id in this order: the persisted id, then the Firebase instance id, then a
     * random UUID. Whichever is chosen is persisted, so only an empty or null setting causes a new
     * id to be picked.
     */
    private String getDeviceId() {
        String deviceId = mSettingsInterface.getPersistedDeviceId();
        if (!TextUtils.isEmpty(deviceId)) {
           return deviceId;
        }
        // If the Firebase lookup throws IllegalStateException, deviceId keeps the empty or null
        // persisted value, which sends control to the UUID fallback below.
        try {
            deviceId = FirebaseInstanceId.getInstance().getId();

        } catch (IllegalStateException e) {
        }
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        setPersistedDeviceId(deviceId);
        return deviceId;
    }

    @Override
    public void clearDevice() {
        // Storing an empty string works as a reset because getDeviceId treats empty and null alike
        // through TextUtils.isEmpty.
        setPersistedDeviceId("");
    }

    private void setPersistedDeviceId(String deviceId) {
        mSettingsInterface.setPersistedDeviceId(deviceId);
    }

    /**
     * This getter and the ones below return the SyncResources value when it is non-empty and
     * otherwise a platform value or a fixed default such as "phone" or "1.0". A null configured
     * value and an empty one are treated the same.
     */
    private String getManufacturer() {
        return !TextUtils.isEmpty(mSyncResources.getDevInfManufacturer()) ? mSyncResources.getDevInfManufacturer() : Build.MANUFACTURER;
    }

    private String getModel() {
        return !TextUtils.isEmpty(mSyncResources.getDevInfModel()) ? mSyncResources.getDevInfModel() : Build.MODEL;
    }

    private String getDeviceType() {
        return !TextUtils.isEmpty(mSyncResources.getDevInfDeviceType()) ? mSyncResources.getDevInfDeviceType() : "phone";
    }

    /**
     * For example, with no configured user agent and a software version of 2.3, the result is
     * "AndroidSyncService 2.3".
     */
    private String getUserAgent() {
        return !TextUtils.isEmpty(mSyncResources.getHttpUserAgent())
                    ? mSyncResources.getHttpUserAgent()
                    : ("AndroidSyncService " + getSoftwareVersion());
    }

    /**
     * A configured value always wins. Without one, the app's own versionName from PackageManager
     * is used, and "1.0" is used if the package lookup fails or the versionName is empty.
     */
    private String getSoftwareVersion() {
        String softwareVersion = mSyncResources.getDevInfSoftwareVersion();
        if (TextUtils.isEmpty(softwareVersion)) {
            try {
            PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            softwareVersion = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            if (TextUtils.isEmpty(softwareVersion)) {
                softwareVersion = "1.0";
            }
        }
        return softwareVersion;
    }

    private String getHardwareVersion() {
        return !TextUtils.isEmpty(mSyncResources.getDevInfHardwareVersion())
                ? mSyncResources.getDevInfHardwareVersion() : "1.0";
    }

    /**
     * Falls back to Build.VERSION.RELEASE, the Android release string, when no firmware version is
     * configured.
     */
    private String getFirmwareVersion() {
        return !TextUtils.isEmpty(mSyncResources.getDefInfFirmwareVersion())
                ? mSyncResources.getDefInfFirmwareVersion() : Build.VERSION.RELEASE;
    }
}
