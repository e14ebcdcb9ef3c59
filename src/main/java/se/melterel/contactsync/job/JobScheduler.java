package se.melterel.contactsync.job;

import se.melterel.contactsync.entity.job.JobRequest;

/**
 * Schedules jobs by request and cancels them by tag.
 */
public interface JobScheduler {

    void scheduleJob(JobRequest jobRequest);

    void cancel(String tag);
}
