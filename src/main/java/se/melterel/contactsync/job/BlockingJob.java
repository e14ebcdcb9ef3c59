package se.melterel.contactsync.job;

import se.melterel.contactsync.entity.job.MyJobResult;

/**
 * A job that runs to its end on the calling thread and returns its result.
 */
public interface BlockingJob extends MyJob {

    MyJobResult execute();
}
