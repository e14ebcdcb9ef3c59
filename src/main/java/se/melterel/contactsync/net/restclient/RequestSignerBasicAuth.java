/*
 * Signs requests with HTTP Basic authentication built from the stored user's id and sync token.
 * Requests are left untouched when no user is logged in.
 */
package se.melterel.contactsync.net.restclient;

import android.util.Base64;
import android.util.Log;

import okhttp3.Request;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;

public class RequestSignerBasicAuth implements RequestSigner {
    private static final String TAG = RequestSignerBasicAuth.class.getSimpleName();

    private final SyncSettingsDataStore mSyncSettingsDataStore;

    public RequestSignerBasicAuth(SyncSettingsDataStore syncSettingsDataStore) {
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    @Override
    public Request signRequest(Request request) {
        // blockingFirst waits for the first emitted user, so signing blocks the calling thread.
        MobicalUser mobicalUser = mSyncSettingsDataStore.getMobicalUser().blockingFirst();
        if (!mobicalUser.isLoggedIn()) {
            Log.d(TAG, "Not logged in, not signing request.");
            return request;
        }

        // For user id u1 and sync token t9 the value is "Basic " plus the Base64 of "u1:t9".
        // NO_WRAP keeps the encoding on one line so no newline lands in the header.
        String authorization = "Basic " + Base64.encodeToString(
                (mobicalUser.getUserId() + ":" + mobicalUser.getSyncToken()).getBytes(), Base64.NO_WRAP);

        // addHeader appends, so an Authorization header already on the request is kept alongside
        // this one.
        return request.newBuilder()
                .addHeader("Authorization", authorization)
                .build();
    }
}
