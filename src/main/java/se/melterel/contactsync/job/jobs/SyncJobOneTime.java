/*
 * Sync job under the one-time tag that always runs as manual, so the block check and the sync
 * start both receive true.
 */
package se.melterel.contactsync.job.jobs;

import android.content.Context;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;

public class SyncJobOneTime extends SyncJob {

    /**
     * The sync message handler schedules this tag as a non-recurring job.
     */
    public static final String JOB_TAG = "perform-onetime-sync";

    public SyncJobOneTime(Context context, CheckSyncBlockedInteractor checkSyncBlockedInteractor, SyncInterface syncInterface, EventTracker eventTracker) {
        super(context, checkSyncBlockedInteractor, syncInterface, eventTracker);
    }

    @Override
    public String getTag() {
        return JOB_TAG;
    }

    @Override
    public boolean isManual() {
        return true;
    }

}
