package se.melterel.contactsync.accountsettings;

import java.util.Objects;

import se.melterel.contactsync.clientapi.sync.SyncInterface;

/**
 * Container for last sync result summary.
 */
public class LastSyncSummary {
    private final Long mLastSyncTimestamp;
    private final SyncInterface.SyncResult mLastSyncResult;

    /**
     * Either value may be null when no sync has been recorded.
     */
    LastSyncSummary(Long lastSyncTimestamp, SyncInterface.SyncResult lastSyncResult) {
        this.mLastSyncTimestamp = lastSyncTimestamp;
        this.mLastSyncResult = lastSyncResult;
    }

    /**
     * Last sync result.
     *
     * @return Last sync result, default return null if no value present
     */
    public SyncInterface.SyncResult getLastSyncResult() {
        return mLastSyncResult;
    }

    /**
     * Timestamp for last sync.
     *
     * @return Last sync timestamp, default return null if no value present
     */
    public Long getLastSyncTimestamp() {
        return mLastSyncTimestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        LastSyncSummary that = (LastSyncSummary) o;
        // The sync result is compared by reference, which works for enum constants. The timestamp
        // is compared null-safely with Objects.equals.
        return Objects.equals(mLastSyncTimestamp, that.mLastSyncTimestamp) &&
                mLastSyncResult == that.mLastSyncResult;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLastSyncTimestamp, mLastSyncResult);
    }

    @Override
    public String toString() {
        return "LastSyncSummary{" +
                "mLastSyncTimestamp=" + mLastSyncTimestamp +
                ", mLastSyncResult=" + mLastSyncResult +
                '}';
    }
}
