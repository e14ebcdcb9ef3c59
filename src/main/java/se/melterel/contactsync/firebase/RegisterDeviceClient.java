/*
 * Registers a user's device push token with the server, then subscribes to a fixed messaging
 * topic. The server call is asynchronous: a success is reported straight to the callback, an
 * unauthorized response is reported as a failure with no retry, and any other error or transport
 * failure schedules a one-off retry job before reporting failure.
 */
package se.melterel.contactsync.firebase;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import retrofit2.Response;

import se.melterel.contactsync.entity.job.JobRequest;
import se.melterel.contactsync.entity.job.JobRequestBuilder;
import se.melterel.contactsync.entity.job.MyJobTrigger;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.net.restclient.payload.UserDevice;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;

public class RegisterDeviceClient implements RegisterDeviceInteractor {
    private final String TAG = RegisterDeviceClient.class.getSimpleName();

    private static final int WINDOW_START_SECONDS = 60;
    /**
     * The retry window opens 60 seconds after scheduling and closes at 3600 seconds, one hour.
     */
    private static final int WINDOW_STOP_SECONDS = 60 * 60;

    private final MobicalRepositoryAsyncAdapter mRestClient;
    private final JobScheduler mJobScheduler;

    public RegisterDeviceClient(JobScheduler jobScheduler, MobicalRepositoryAsyncAdapter restClient) {
        mJobScheduler = jobScheduler;
        mRestClient = restClient;
    }

    @Override
    public void execute(String mobicalUserId, final RegisterDeviceCallback callback) {
        // The token is read from the instance-ID library at call time rather than supplied by the
        // caller.
        final String token = FirebaseInstanceId.getInstance().getToken();
        registerDevice(mobicalUserId, callback, token);
        // The subscription is requested right after the registration request starts, without
        // waiting for its result.
        FirebaseMessaging.getInstance().subscribeToTopic("mobical");
    }

    private void registerDevice(final String mobicalUserId, final RegisterDeviceCallback callback, final String fcmToken) {
        mRestClient.registerFirebaseDevice(mobicalUserId, fcmToken, new MobicalRepositoryAsyncAdapter.Callback<UserDevice>() {
            @Override
            public void onResponse(Response<UserDevice> response) {
                if (response.isSuccessful()) {
                    callback.onRegisteredSuccessfully();
                } else {
                    // Unauthorized: retrying later would not help
                    if (401 == response.code()) {
                        callback.onFailedToRegisterDevice();
                    } else {
                        // Any other HTTP error, for example a 500, schedules a retry before
                        // reporting failure.
                        scheduleRegisterDeviceJobForLater();
                        callback.onFailedToRegisterDevice();
                    }
                }
            }

            @Override
            public void onFailure(MobicalRepositoryAsyncAdapter.Failure failure) {
                // A transport-level failure, where no HTTP response arrived, also schedules a
                // retry.
                scheduleRegisterDeviceJobForLater();
                callback.onFailedToRegisterDevice();
            }
        });
    }

    private void scheduleRegisterDeviceJobForLater() {
        // The fixed tag together with setReplaceCurrent(true) asks the scheduler to replace a
        // pending job with the same tag instead of adding another, so repeated failures keep a
        // single retry.
        JobRequest jobRequest = new JobRequestBuilder()
                .setTag("register-device")
                .setRecurring(false)
                .setTrigger(MyJobTrigger.window(WINDOW_START_SECONDS, WINDOW_STOP_SECONDS))
                .setReplaceCurrent(true)
                .build();

        mJobScheduler.scheduleJob(jobRequest);
    }
}
