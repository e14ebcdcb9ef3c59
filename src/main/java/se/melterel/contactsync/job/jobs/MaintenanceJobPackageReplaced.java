/*
 * Blocking maintenance job that first tells the sync library maintenance the package was updated,
 * then sets grouped visible, and reports success. It takes no data and is not long running.
 */
package se.melterel.contactsync.job.jobs;

import android.os.Bundle;

import se.melterel.contactsync.entity.job.LongRunningInfo;
import se.melterel.contactsync.entity.job.MyJobResult;
import se.melterel.contactsync.job.BlockingJob;
import se.melterel.contactsync.job.JobVisitor;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public class MaintenanceJobPackageReplaced implements BlockingJob {

    public static final String JOB_TAG = "maintenance-package-replaced";
    private final SyncLibraryMaintenance mSyncLibraryMaintenance;

    public MaintenanceJobPackageReplaced(SyncLibraryMaintenance syncLibraryMaintenance) {
        mSyncLibraryMaintenance = syncLibraryMaintenance;
    }

    @Override
    public MyJobResult execute() {
        // Runs before setGroupedVisible, so the visibility step sees the state left by the update
        // handling.
        mSyncLibraryMaintenance.onPackageUpdated();
        mSyncLibraryMaintenance.setGroupedVisible();
        // Reached only if both calls return; neither is wrapped in a catch.
        return MyJobResult.SUCCESS;
    }

    @Override
    public LongRunningInfo getLongRunningInfo() {
        // No long-running info, as isLongRunning is false.
        return null;
    }

    @Override
    public String getTag() {
        return JOB_TAG;
    }

    @Override
    public boolean isLongRunning() {
        return false;
    }

    @Override
    public void setData(Bundle bundle) {
    }

    @Override
    public void accept(JobVisitor jobVisitor) {
        // Gives the visitor this concrete type.
        jobVisitor.visitJob(this);
    }

}
