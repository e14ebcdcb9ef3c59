/*
 * Periodic kind of SyncJob: it hands its four dependencies straight to the SyncJob constructor and
 * only supplies its own tag and a not-manual flag.
 */
package se.melterel.contactsync.job.jobs;

import android.content.Context;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;

public class SyncJobPeriodic extends SyncJob {

    /**
     * Tag returned by getTag, which identifies this job kind.
     */
    public static final String JOB_TAG = "perform-periodic-sync";

    public SyncJobPeriodic(Context context, CheckSyncBlockedInteractor checkSyncBlockedInteractor, SyncInterface syncInterface, EventTracker eventTracker) {
        super(context, checkSyncBlockedInteractor, syncInterface, eventTracker);
    }

    @Override
    public String getTag() {
        return JOB_TAG;
    }

    @Override
    public boolean isManual() {
        // Always false for this job kind.
        return false;
    }
}
