/*
 * Base for sync jobs: a run first asks the block check whether sync may go ahead, and only if
 * allowed starts a sync whose listener maps completion to the job callback. Subclasses supply the
 * tag and the manual flag, which goes both to the check and to the sync start. The job is long
 * running with notification info for a data-sync foreground service, and stopping it tracks a
 * cancel event and cancels the sync.
 */
package se.melterel.contactsync.job.jobs;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.clientapi.sync.SyncListener;
import se.melterel.contactsync.customization.CustomConstants;
import se.melterel.contactsync.entity.Channel;
import se.melterel.contactsync.entity.job.LongRunningInfo;
import se.melterel.contactsync.entity.job.MyJobResult;
import se.melterel.contactsync.job.AsyncJob;
import se.melterel.contactsync.job.JobVisitor;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;
import se.melterel.contactsynclibrary.R;

public abstract class SyncJob implements AsyncJob  {

    private final static String TAG = "SyncJob";

    private final CheckSyncBlockedInteractor mCheckSyncBlockedInteractor;
    private final SyncInterface mSyncInterface;
    private final Context mContext;
    private final EventTracker mEventTracker;

    protected SyncJob(Context context, CheckSyncBlockedInteractor checkSyncBlockedInteractor, SyncInterface syncInterface, EventTracker eventTracker) {
        mContext = context;
        mCheckSyncBlockedInteractor = checkSyncBlockedInteractor;
        mSyncInterface = syncInterface;
        mEventTracker = eventTracker;
    }

    @Override
    public void execute(final Callback callback) {
        // Every run begins with the block check; sync is never started directly.
        startRemoteConfigCheck(callback);
    }

    @Override
    public void stop() {
        mEventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_CANCEL_BY_WORKER).build());
        // Cancels through the sync interface, which should lead the registered listener to finish
        // the callback.
        mSyncInterface.cancelSync();
    }


    @Override
    public LongRunningInfo getLongRunningInfo() {
        // Channel text and message come from string resources, with the custom notification icon
        // and the data-sync foreground service type.
        return new LongRunningInfo(6969, mContext.getString(Channel.SYNC_NOTIFICATION_CHANNEL.getChannelId()), mContext.getString(R.string.sync_notification_message), CustomConstants.CUSTOM_NOTIFICATION_ICON_ID, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }


    @Override
    public void accept(JobVisitor jobVisitor) {
        jobVisitor.visitJob(this);
    }

    private void startRemoteConfigCheck(Callback callback) {
        mCheckSyncBlockedInteractor.execute(new CheckSyncBlockedInteractor.Callback() {
            @Override
            public void onSyncAllowed() {
                startSync(callback);
            }

            @Override
            public void onSyncDenied() {
                // A denied check finishes the job as FAILED without touching the sync interface.
                callback.finished(MyJobResult.FAILED);
            }
        }, isManual());
    }

    private void startSync(final Callback callback) {
        // Clearing first leaves this job's listener as the only one added here, so a listener from
        // an earlier run does not also receive this sync's events.
        mSyncInterface.removeSyncListeners();
        mSyncInterface.addSyncListener(new SyncListener() {
            @Override
            public void onStartSending() {
            }

            @Override
            public void onStartReceiving() {
            }

            @Override
            public void onSyncUpdate(int updatedSent, int updatedReceived) {
            }

            @Override
            public void onSyncComplete(SyncInterface.SyncResult result, int responseCode) {
                // Only SUCCESSFUL maps to SUCCESS; every other result, whatever the response code,
                // is FAILED.
                if (result == SyncInterface.SyncResult.SUCCESSFUL) {
                    callback.finished(MyJobResult.SUCCESS);
                } else {
                    callback.finished(MyJobResult.FAILED);
                }
            }

            @Override
            public void onSyncFailedToStart(SyncInterface.SyncError error) {
                // A sync that never starts also ends the job as FAILED, so the callback is still
                // finished.
                callback.finished(MyJobResult.FAILED);
            }

            @Override
            public void onSyncStarting() {
            }

            @Override
            public void onProgress(int progress) {
                // Progress is the only intermediate event forwarded; the other stages are ignored.
                callback.onProgress(progress);
            }
        });
        // Started after the listener is in place, so events from the start of the sync reach it.
        mSyncInterface.startSync(isManual());
    }

    @Override
    public boolean isLongRunning()
    {
        // Long running, which pairs with the notification info built above.
        return true;
    }

    @Override
    public void setData(Bundle data) {
        // Sync jobs take no extra data
    }
    

    /**
     * Passed to both the block check and startSync; each subclass fixes the value.
     */
    public abstract boolean isManual();
}
