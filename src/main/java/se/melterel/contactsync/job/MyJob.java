package se.melterel.contactsync.job;

import android.os.Bundle;

import se.melterel.contactsync.entity.job.LongRunningInfo;

/**
 * A job that WorkManager runs by its tag; the executor dispatches it through accept.
 */
public interface MyJob {

    String getTag();

    LongRunningInfo getLongRunningInfo();

    boolean isLongRunning();

    void setData(Bundle data);

    void accept(JobVisitor jobVisitor);
}
