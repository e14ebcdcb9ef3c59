/*
 * Turns a sync request message into a one-time sync job. The reply goes to the listener as soon as
 * the request matches, while the login check and the job scheduling run through two chained single
 * reads of stored settings. A logged-out user or a failed read means no job is scheduled, and the
 * reply does not depend on that outcome.
 */
package se.melterel.contactsync.firebase.messagehandler;

import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.entity.job.JobConstraint;
import se.melterel.contactsync.entity.job.JobLifeTime;
import se.melterel.contactsync.entity.job.JobRequest;
import se.melterel.contactsync.entity.job.JobRequestBuilder;
import se.melterel.contactsync.entity.job.MyJobTrigger;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.job.jobs.SyncJobOneTime;

public class SyncMessageHandler extends AbstractMessageHandler {

    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final JobScheduler mJobScheduler;

    public SyncMessageHandler(SyncSettingsDataStore syncSettingsDataStore, JobScheduler jobScheduler) {
        mSyncSettingsDataStore = syncSettingsDataStore;
        mJobScheduler = jobScheduler;
    }

    @Override
    public void handleMessage(String messageKey, String messageValue, RemoteMessage.Notification notification, MessageHandlerResponsListener messageHandlerResponsListener) {
        if (FIREBASE_REQUEST_KEY.equals(messageKey)) {
            if ("REQUEST_SYNC".equals(messageValue)) {
                    // Only starts the checks; the reply on the next line does not wait for their
                    // result.
                    scheduleOneTimeIfLoggedIn();
                    messageHandlerResponsListener.onMessageHandled(getFirebaseResponse(messageValue));
            }
        }
    }

    /**
     * Key that request messages arrive under; messages with any other key are ignored here.
     */
    private static final String FIREBASE_REQUEST_KEY = "REQUEST";

    private void scheduleOneTimeIfLoggedIn() {
        mSyncSettingsDataStore.getMobicalUser().firstOrError().subscribe(new DisposableSingleObserver<MobicalUser>() {
            @Override
            public void onSuccess(final MobicalUser mobicalUser) {
                if (mobicalUser.isLoggedIn()) {
                    scheduleOneTime();
                }
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                dispose();
            }
        });
    }

    private void scheduleOneTime() {
        // If the setting completes without a value, first(false) supplies false, so the job then
        // runs on any network.
        mSyncSettingsDataStore.getSyncOnlyOnWiFi().first(false).subscribe(new DisposableSingleObserver<Boolean>() {
            @Override
            public void onSuccess(Boolean syncOnlyOnWiFi) {
                // Non-recurring, kept forever, triggered now, and not replacing a pending job with
                // the same tag; a wifi-only setting of true gives WIFI_ONLY, false gives
                // ON_NETWORK.
                JobRequest jobRequest = new JobRequestBuilder().setTag(SyncJobOneTime.JOB_TAG).setRecurring(false).setReplaceCurrent(false).setLifeTime(JobLifeTime.FOREVER).setTrigger(MyJobTrigger.now()).setConstraint(syncOnlyOnWiFi ? JobConstraint.WIFI_ONLY : JobConstraint.ON_NETWORK).build();
                mJobScheduler.scheduleJob(jobRequest);
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                dispose();
            }
        });
    }
}
