/*
 * Offers the same server calls in callback form: each method returns nothing and later reports
 * through a Callback, either with the Retrofit Response or with a Failure value when no usable
 * response arrived.
 */
package se.melterel.contactsync.repository;

import java.io.File;

import okhttp3.ResponseBody;

import retrofit2.Response;

import se.melterel.contactsync.net.restclient.payload.ContactsMergeState;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.UserConfig;
import se.melterel.contactsync.net.restclient.payload.UserDevice;

public interface MobicalRepositoryAsyncAdapter {

    /**
     * A Retrofit Response can carry an unsuccessful HTTP status, so onResponse receivers still
     * need to check it.
     */
    interface Callback<T> {
        void onResponse(Response<T> response);
        void onFailure(Failure failure);
    }

    /**
     * The outcomes other than a response that every Callback must handle.
     */
    enum Failure {
        NETWORK, USER_LOGGED_OUT, REFRESH
    }

    void getUserConfig(String userId, String key, Callback<UserConfig> callback);

    void getContactsMergeState(String userId, Callback<ContactsMergeState> callback);

    void getDevice(String userId, Callback<UserDevice> callback);

    void putDevice(String userId, Callback<UserDevice> callback);

    void registerFirebaseDevice(String userId, String registrationToken, Callback<UserDevice> callback);

    void getSettings(String userId, Callback<SyncSettings> callback);

    void postClientLog(String userId, File logFile, Callback<Void> callback);

    void postFirebaseResponse(String userId, FirebaseResponse response, Callback<ResponseBody> callback);
}
