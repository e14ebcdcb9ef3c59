package se.melterel.contactsync.repository;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;

/**
 * Each method returns an unexecuted Retrofit Call; the caller decides whether to run it
 * synchronously or enqueue it.
 */
public interface MobicalRepository {

    Call<UserConfig> getUserConfig(String deviceId, String osType);

    Call<ContactsMergeState> getContactsMergeState(String accountType);

    Call<UserDevice> getDevice(String operatorName);

    Call<UserDevice> putDevice(String clientToken);

    Call<UserDevice> registerFirebaseDevice(String operator, String registrationToken);

    Call<SyncSettings> getSettings(String syncLocation);

    /**
     * Void means only the status of the upload matters, not a response body.
     */
    Call<Void> postClientLog(String deviceId, File logFile);

    Call<ResponseBody> postFirebaseResponse(String deviceId, FirebaseResponse response);
}
