/*
 * Identifies a SyncOperation by its session id as read at call time. equals and hashCode need
 * equal ids, while isSameService treats an id of 0 as matching any id. join decides, under the
 * operation's monitor, whether another operation may merge into this one, and it may adopt the
 * other's session id.
 */
package se.melterel.contactsync.sync.operation;

/**
 * An identifier used to identify two sync operations.
 */
class SyncOperationIdentifier implements Identifier {

    private final SyncOperation mSyncOperation;

    public SyncOperationIdentifier(SyncOperation syncOperation) {
        mSyncOperation = syncOperation;
    }

    @Override
    public int hashCode() {
        // The hash follows the current session id, so it changes whenever setSessionId is called.
        return Long.valueOf(mSyncOperation.getSessionId()).hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean result = o == this;
        if (result == false && o instanceof SyncOperationIdentifier) {
            SyncOperation that = ((SyncOperationIdentifier) o).getSyncOperation();
            result = (mSyncOperation.getSessionId() == that.getSessionId());
        }
        return result;
    }

    @Override
    public boolean isSameService(Identifier i) {
        boolean result = i == this;
        if (result == false && i instanceof SyncOperationIdentifier) {
            SyncOperation that = ((SyncOperationIdentifier) i).getSyncOperation();
            // With ids 0 and 42, or 42 and 42, the services are the same; with 7 and 42 they are
            // not.
            result = mSyncOperation.getSessionId() == 0 || that.getSessionId() == 0 || mSyncOperation.getSessionId() == that.getSessionId();
        }
        return result;
    }

    @Override
    public boolean join(SyncOperation currentOwner, SyncOperation otherService) {
        synchronized (mSyncOperation) {
            // After the operation has started or finished, only a request from the owner itself
            // succeeds; any other falls through to false.
            if (mSyncOperation.isRunning() || mSyncOperation.isDone()) {
                // An operation that has already started only joins itself
                if (currentOwner == otherService) {
                    return true;
                }
            } else if (currentOwner != mSyncOperation || otherService == null) {
                return false;
            } else if (mSyncOperation.getSessionId() == otherService.getSessionId()) {
                // Equal ids join with no change.
                return true;
            } else if (mSyncOperation.getSessionId() != 0 && otherService.getSessionId() != 0) {
                // Incompatible identifiers
                return false;
            } else if (mSyncOperation.getSessionId() != 0) {
                // The other operation's id is 0, so this one keeps its own id.
                mSyncOperation.setSessionId(mSyncOperation.getSessionId());
                return true;
            } else {
                // This operation's id is 0, so it takes the other's; 0 joining 42 becomes 42.
                mSyncOperation.setSessionId(otherService.getSessionId());
                return true;
            }
            return false;
        }
    }

    private SyncOperation getSyncOperation() {
        return mSyncOperation;
    }
}
