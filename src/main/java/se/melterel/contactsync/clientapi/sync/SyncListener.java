package se.melterel.contactsync.clientapi.sync;

public interface SyncListener {
    void onSyncStarting();

    // sync can't start at the moment. Can be caused by a sync already running or a logged out user
    void onSyncFailedToStart(SyncInterface.SyncError error);

    void onSyncUpdate(int sent, int received);

    /**
     * progress runs from 0 to 100. Values below 50 are sending and values of 50 or more are
     * receiving.
     */
    void onProgress(int progress);

    /**
     * errorCode comes from the session's last error as an HTTP error code.
     */
    void onSyncComplete(SyncInterface.SyncResult syncResult, int errorCode);

    void onStartSending();

    void onStartReceiving();
}
