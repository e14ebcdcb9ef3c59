/*
 * Blocking maintenance job that calls setGroupedVisible on the sync library maintenance and
 * returns success. It has no data to take and is not long running.
 */
package se.melterel.contactsync.job.jobs;

import android.os.Bundle;

import se.melterel.contactsync.entity.job.LongRunningInfo;
import se.melterel.contactsync.entity.job.MyJobResult;
import se.melterel.contactsync.job.BlockingJob;
import se.melterel.contactsync.job.JobVisitor;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public class MaintenanceJobPackageRemoved implements BlockingJob {

    public static final String JOB_TAG = "maintenance-package-removed";
    private final SyncLibraryMaintenance mSyncLibraryMaintenance;

    public MaintenanceJobPackageRemoved(SyncLibraryMaintenance syncLibraryMaintenance) {
        mSyncLibraryMaintenance = syncLibraryMaintenance;
    }

    @Override
    public MyJobResult execute() {
        // SUCCESS follows only if this call returns normally; exceptions are not caught here.
        mSyncLibraryMaintenance.setGroupedVisible();
        return MyJobResult.SUCCESS;
    }

    @Override
    public LongRunningInfo getLongRunningInfo() {
        // Null pairs with isLongRunning being false.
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
        // Visitor double dispatch on this concrete class.
        jobVisitor.visitJob(this);
    }

}
