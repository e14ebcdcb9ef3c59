/*
 * Logs a user in through a chain of asynchronous server calls. It first registers this device for
 * the user, then fetches the user's sync settings, and only after both stores the settings locally
 * and adds the account. Each step starts only after the previous one returned a successful
 * response with a body. Any error response or transport failure stops the chain and reports a
 * message to the callback. The callback from the latest login call is kept in a field, so
 * overlapping logins on one instance report only to the newest caller.
 */
package se.melterel.contactsync.domain;

import android.app.AlarmManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Response;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.clientapi.usecase.InteractorCallback;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.net.restclient.payload.SyncSettings;
import se.melterel.contactsync.net.restclient.payload.User;
import se.melterel.contactsync.net.restclient.payload.UserDevice;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;

public class LoginInteractorImpl implements LoginInteractor {
    private static final String TAG = LoginInteractorImpl.class.getSimpleName();

    private final MobicalRepositoryAsyncAdapter mMobicalRepositoryAsync;
    private final EventTracker mEventTracker;
    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final AccountManagerService mAccountManagerService;

    /**
     * Set on each login and never cleared. The null checks below only guard against a callback
     * that was passed in as null.
     */
    private InteractorCallback<Boolean> mLoginCallback;

    public LoginInteractorImpl(MobicalRepositoryAsyncAdapter mobicalRepositoryAsyncAdapter,
                               EventTracker eventTracker,
                               SyncSettingsDataStore syncSettingsDataStore,
                               AccountManagerService accountManagerService) {
        mMobicalRepositoryAsync = mobicalRepositoryAsyncAdapter;
        mEventTracker = eventTracker;
        mSyncSettingsDataStore = syncSettingsDataStore;
        mAccountManagerService = accountManagerService;
    }

    @Override
    public void login(final User user, InteractorCallback<Boolean> callback) {
        mLoginCallback = callback;
        putDevice(user);
    }

    private void putDevice(final User user) {
        mMobicalRepositoryAsync.putDevice(user.getId(), new MobicalRepositoryAsyncAdapter.Callback<UserDevice>() {
            @Override
            public void onResponse(Response<UserDevice> response) {
                // A success status with an empty body counts as a failure, because the next step
                // needs the UserDevice.
                if (response.isSuccessful() && response.body() != null) {
                    // Subscribes to the "mobical" messaging topic as soon as the device is
                    // registered and before settings are fetched, so the subscription remains even
                    // if the next step fails.
                    FirebaseMessaging.getInstance().subscribeToTopic("mobical");
                    getSettings(user, response.body());
                } else {
                    onLoginFailed("putdevice failed, errorcode = " + response.code());
                }
            }

            @Override
            public void onFailure(MobicalRepositoryAsyncAdapter.Failure failure) {
                onLoginFailed("putdevice failed");
            }
        });
    }

    private void getSettings(final User user, final UserDevice userDevice) {
        mMobicalRepositoryAsync.getSettings(user.getId(), new MobicalRepositoryAsyncAdapter.Callback<SyncSettings>() {
            @Override
            public void onResponse(Response<SyncSettings> response) {
                if (response.isSuccessful() && response.body() != null) {
                    SyncSettings settings = response.body();
                    // Local setup runs before the success callback, so by the time the caller
                    // hears of success the account has already been added.
                    createUserLocally(user, userDevice, settings);
                    onLoginSuccess();
                } else {
                    onLoginFailed("getSettings failed, errorcode = " + response.code());
                }
            }

            @Override
            public void onFailure(MobicalRepositoryAsyncAdapter.Failure failure) {
                onLoginFailed("getSettings failed");
            }
        });
    }

    private void createUserLocally(User user, UserDevice userDevice, SyncSettings syncSettings) {
        // Only a first-time creation is tracked as a sign-up event. Returning users produce no
        // event here.
        if (user.isCreatedFirstTime()) {
            mEventTracker.trackEvent(Events.of(EventType.SIGN_UP).build());
        }
        // Defaults to one hour in milliseconds when the server gives no positive interval.
        long syncInterval = AlarmManager.INTERVAL_HOUR;
        if (syncSettings.getMinSyncInterval() > 0) {
            // Server value is in minutes
            syncInterval = syncSettings.getMinSyncInterval() * 1000 * 60;
        }
        mSyncSettingsDataStore.login(user.getId(), syncSettings.getSyncToken(), syncSettings.getSyncServerUrl(), syncInterval);
        mAccountManagerService.addAccount();
        Log.d(TAG, "Successfully created account.");
    }

    private void onLoginFailed(String message) {
        if (mLoginCallback != null) {
            mLoginCallback.onFailure(message);
        }
    }

    private void onLoginSuccess() {
        if (mLoginCallback != null) {
            mLoginCallback.onSuccess(true);
        }
    }
}
