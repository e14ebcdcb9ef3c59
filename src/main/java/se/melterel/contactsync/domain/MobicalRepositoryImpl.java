/*
 * Builds, but does not execute, Retrofit calls for the remote Mobical service. Device-scoped
 * requests first load the local Device to get its id, and the two device uploads copy the device's
 * hardware and software details into a UserDevice payload. Callers then enqueue or execute the
 * returned Call. Because the device is read when the call is built, a later change to the stored
 * device is not reflected in a call that was already built.
 */
package se.melterel.contactsync.domain;

import android.text.TextUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.net.restclient.RestServiceMobical;
import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.MobicalRepository;

public class MobicalRepositoryImpl implements MobicalRepository
{
    private final DeviceRepository mDeviceRepository;
    private final RestServiceMobical mRestServiceMobical;

    private static final String CONTENT_ENCODING_GZIP = "gzip";

    /**
     * Format of the log file name, derived from the log file's last modified time.
     */
    private static final DateFormat LOG_NAME_DATE_TIME_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss ZZZZ", Locale.US);

    public MobicalRepositoryImpl(DeviceRepository pDeviceRepository, RestServiceMobical pRestServiceMobical)
    {
        mDeviceRepository = pDeviceRepository;
        mRestServiceMobical = pRestServiceMobical;
    }

    @Override
    public Call<UserDevice> getDevice(String pUserId)
    {
        // loadDevice runs for every device-scoped request, so each call uses whatever device id is
        // stored at that moment.
        Device device = mDeviceRepository.loadDevice();
        return mRestServiceMobical.getDevice(pUserId, device.getDeviceId());
    }

    @Override
    public Call<UserDevice> putDevice(String pUserId)
    {
        Device device = mDeviceRepository.loadDevice();

        // The payload mirrors every stored device field, with the stored Firebase id sent as the
        // cloud id; registerFirebaseDevice builds the same payload but takes the cloud id from its
        // argument.
        UserDevice userDevice = new UserDevice();
        userDevice.setDeviceId(device.getDeviceId());
        userDevice.setFwv(device.getFirmwareVersion());
        userDevice.setHwv(device.getHardwareVersion());
        userDevice.setMan(device.getManufacturer());
        userDevice.setMod(device.getModel());
        userDevice.setOem(device.getOEM());
        userDevice.setSwv(device.getSoftwareVersion());
        userDevice.setUserAgent(device.getUserAgent());
        userDevice.setCloudId(device.getFirebaseId());

        return mRestServiceMobical.putDevice(pUserId, device.getDeviceId(), userDevice);
    }

    @Override
    public Call<SyncSettings> getSettings(String userId)
    {
        Device device = mDeviceRepository.loadDevice();

        return mRestServiceMobical.getSettings(userId, device.getDeviceId());
    }

    @Override
    public Call<Void> postClientLog(String userId, File clientLog)
    {
        // OkHttp reads a File body when the request is written, not here, so the file must still
        // exist when the call actually runs.
        MediaType mediaType = MediaType.parse("text/plain");
        RequestBody clientLogContent = RequestBody.create(mediaType, clientLog);
        // The log's name is its last-modified time rendered with US day and month names whatever
        // the device language, so a file changed on a Monday gets a name starting with Mon; for a
        // missing file lastModified returns 0 and the name is the epoch instant.
        String clientLogNameForLog = LOG_NAME_DATE_TIME_FORMAT.format(new Date(clientLog.lastModified()));
        Device device = mDeviceRepository.loadDevice();
        String deviceId = device.getDeviceId();
        return mRestServiceMobical.postClientLog(userId,
                                                 deviceId,
                                                 clientLogNameForLog,
                                                 CONTENT_ENCODING_GZIP,
                                                 clientLogContent);
    }

    @Override
    public Call<ResponseBody> postFirebaseResponse(String pUserId, FirebaseResponse pFirebaseResponse)
    {
        Device device = mDeviceRepository.loadDevice();
        String deviceId = device.getDeviceId();
        return mRestServiceMobical.postFirebaseResponse(pUserId, deviceId, pFirebaseResponse);
    }

    @Override
    public Call<UserDevice> registerFirebaseDevice(String pUserId, String pCloudId)
    {
        Device device = mDeviceRepository.loadDevice();
        String deviceId = device.getDeviceId();
        UserDevice userDevice = new UserDevice();
        userDevice.setDeviceId(device.getDeviceId());
        userDevice.setFwv(device.getFirmwareVersion());
        userDevice.setHwv(device.getHardwareVersion());
        userDevice.setMan(device.getManufacturer());
        userDevice.setMod(device.getModel());
        userDevice.setOem(device.getOEM());
        userDevice.setSwv(device.getSoftwareVersion());
        userDevice.setUserAgent(device.getUserAgent());

        // A null or empty pCloudId leaves the payload's cloud id unset instead of sending an empty
        // value, so passing "" uploads the device fields only.
        if (!TextUtils.isEmpty(pCloudId))
        {
            userDevice.setCloudId(pCloudId);
        }

        // Registration reuses the putDevice endpoint; only the source of the cloud id differs from
        // putDevice.
        return mRestServiceMobical.putDevice(pUserId, deviceId, userDevice);
    }

    @Override
    public Call<UserConfig> getUserConfig(String pUserId, String pConfigKey)
    {
        // Config lookup is keyed by user and key only; no device is loaded.
        return mRestServiceMobical.getUserConfig(pUserId, pConfigKey);
    }

    @Override
    public Call<ContactsMergeState> getContactsMergeState(String pUserId)
    {
        return mRestServiceMobical.getContactsMergeState(pUserId);
    }
}
