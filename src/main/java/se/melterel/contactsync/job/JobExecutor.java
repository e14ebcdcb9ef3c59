package se.melterel.contactsync.job;

import se.melterel.contactsync.entity.job.MyJobResult;

/**
 * Runs and stops jobs, reporting progress and the result through the callback.
 */
public interface JobExecutor {

    interface Callback {
        void onProgress(int percentage);

        void completed(MyJob job, MyJobResult jobResult);
    }

    void executeJob(MyJob job, Callback callback);

    void stopJob(MyJob job);
}
