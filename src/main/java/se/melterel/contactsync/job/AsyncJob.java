package se.melterel.contactsync.job;

import se.melterel.contactsync.entity.job.MyJobResult;

/**
 * A job that reports its progress and result through a callback.
 */
public interface AsyncJob extends MyJob {

    interface Callback {
        void onProgress(int percentage);

        void finished(MyJobResult jobResult);
    }

    void execute(Callback callback);

    void stop();
}
