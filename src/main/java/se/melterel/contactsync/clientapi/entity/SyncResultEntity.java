/*
 * Holds the outcome of a contact sync: the time of the last successful sync, a success flag for
 * the latest run and an error message, each set on its own through its setter.
 */
package se.melterel.contactsync.clientapi.entity;

/**
 * This class is used for maintaining the result of a contact synchronization operation
 */
public class SyncResultEntity {

    private long mLastSuccessfulSync;
    private boolean mSyncResultSuccess;
    private String mErrorMessage;

    public long getLastSuccessfulSync() {
        return mLastSuccessfulSync;
    }

    public void setLastSuccessfulSync(long lastSuccessfulSync) {
        mLastSuccessfulSync = lastSuccessfulSync;
    }

    public boolean isSyncResultSuccess() {
        return mSyncResultSuccess;
    }

    public void setSyncResultSuccess(boolean syncResultSuccess) {
        mSyncResultSuccess = syncResultSuccess;
    }

    /**
     * This is derived from the timestamp, not the success flag, so a failed latest run still reads
     * true if an earlier success time was stored. The default of 0 reads as never synced.
     */
    public boolean hasSyncedSuccessfully() {
        return mLastSuccessfulSync > 0;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(final String errorMessage) {
        mErrorMessage = errorMessage;
    }
}
