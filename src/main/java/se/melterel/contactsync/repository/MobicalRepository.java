/*
 * Declares the server calls for one user as Retrofit Call objects, so each caller picks
 * synchronous execute or asynchronous enqueue and can cancel. Every call takes the user id first.
 */
package se.melterel.contactsync.repository;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Call;

import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;

public interface MobicalRepository {

    Call<UserConfig> getUserConfig(String userId, String key);

    Call<ContactsMergeState> getContactsMergeState(String userId);

    Call<UserDevice> getDevice(String userId);

    Call<UserDevice> putDevice(String userId);

    Call<UserDevice> registerFirebaseDevice(String userId, String registrationToken);

    Call<SyncSettings> getSettings(String userId);

    /**
     * Void means no response body is expected from the log upload.
     */
    Call<Void> postClientLog(String userId, File logFile);

    /**
     * The raw ResponseBody is returned unparsed.
     */
    Call<ResponseBody> postFirebaseResponse(String userId, FirebaseResponse response);
}
