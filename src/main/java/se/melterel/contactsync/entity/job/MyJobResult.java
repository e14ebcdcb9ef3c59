package se.melterel.contactsync.entity.job;

/**
 * Outcome of a job as WorkManager sees it: success, failure, or run again later.
 */
public enum MyJobResult {
    SUCCESS(true, false),
    FAILED(false, false),
    RESCHEDULE(false, true);

    private final boolean mSuccess;
    private final boolean mNeedsReschedule;

    MyJobResult(boolean success, boolean needsReschedule) {
        mSuccess = success;
        mNeedsReschedule = needsReschedule;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public boolean needsReschedule() {
        return mNeedsReschedule;
    }
}
