/*
 * Schedules and cancels jobs through WorkManager, using each JobRequest's tag as the unique work
 * name. Scheduling the same tag again therefore either replaces or keeps the existing work.
 * JobDomainConverter builds the concrete work requests, and cancel removes whichever kind of work
 * was enqueued under that name.
 */
package se.melterel.contactsync.domain;

import android.content.Context;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import se.melterel.contactsync.entity.job.JobRequest;
import se.melterel.contactsync.job.JobScheduler;

public class JobSchedulerImpl implements JobScheduler {
    private final Context mContext;
    private final JobDomainConverter mDomainConverter;

    public JobSchedulerImpl(Context context, JobDomainConverter domainConverter) {
        mContext = context;
        mDomainConverter = domainConverter;
    }

    @Override
    public void scheduleJob(JobRequest jobRequest) {
        if (jobRequest.isRecurring()) {
            PeriodicWorkRequest request = mDomainConverter.toPeriodWorkRequest(jobRequest);
            // When the request does not ask to replace, periodic work uses UPDATE, which changes
            // the existing work in place rather than restarting it. One-time work instead uses
            // KEEP, which drops the new request while work with that name is pending or running.
            WorkManager.getInstance(mContext).
                    enqueueUniquePeriodicWork(jobRequest.getTag(),
                            jobRequest.shouldReplaceCurrent() ? ExistingPeriodicWorkPolicy.REPLACE : ExistingPeriodicWorkPolicy.UPDATE,
                            request);
        } else {
            OneTimeWorkRequest request = mDomainConverter.toOneTimeWorkRequest(jobRequest);
            WorkManager.getInstance(mContext).enqueueUniqueWork(jobRequest.getTag(),
                    jobRequest.shouldReplaceCurrent() ? ExistingWorkPolicy.REPLACE : ExistingWorkPolicy.KEEP, request);
        }
    }

    @Override
    public void cancel(String tag) {
        WorkManager.getInstance(mContext).cancelUniqueWork(tag);
    }
}
