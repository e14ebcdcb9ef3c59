package se.melterel.contactsync.clientapi.sync;

/**
 * Interface that can be used to start a user-initiated sync or just to find out if a syncing is in progress. To get
 * notified when the progress changes or when the sync is completed, setup a listener.
 */
public interface SyncInterface {

    enum SyncError {
        ERROR_NOT_READY,
        ERROR_NO_SERVICECONNECTION,
        ERROR_NO_NETWORK,
        ERROR_LOGGED_OUT
    }

    /**
     * Each result carries a message and a numeric value that getSyncResultByValue maps back to a
     * result.
     */
    enum SyncResult {
        NEVER_SYNCED("RESULT_NEVER_SYNCED", -1),
        SUCCESSFUL("RESULT_SUCCESSFUL", 0),
        FAILED("RESULT_FAILED", 1),
        CANCELLED("RESULT_CANCELLED", 2);

        private final String mResultMessage;
        private int mResultValue;

        SyncResult(String message, int resultValue) {
            mResultMessage = message;
            mResultValue = resultValue;
        }

        public String getMessage() {
            return mResultMessage;
        }

        public int getResultValue() {
            return mResultValue;
        }

        /**
         * Any value other than 0, 1 or 2 maps to NEVER_SYNCED, including -1.
         */
        public static SyncResult getSyncResultByValue(int value){
            if (value == SUCCESSFUL.getResultValue()){
                return SUCCESSFUL;
            } else if (value == FAILED.getResultValue()){
                return FAILED;
            } else if (value == CANCELLED.getResultValue()){
                return CANCELLED;
            } else {
                return NEVER_SYNCED;
            }
        }
    }

    void startSync(boolean forceSend);

    void cancelSync();

    boolean isSyncing();

    void addSyncListener(SyncListener listener);

    void removeSyncListeners();

}
