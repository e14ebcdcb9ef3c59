package se.melterel.contactsync.clientapi.sync;

/**
 * Base implementation of {@link SyncListener}. Use this class in apps where only a few SyncListener methods are needed.
 */

public class SyncAdapter implements SyncListener {
    @Override
    public void onSyncStarting() {

    }

    @Override
    public void onSyncFailedToStart(SyncInterface.SyncError error) {

    }

    @Override
    public void onSyncUpdate(int sent, int received) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onSyncComplete(SyncInterface.SyncResult syncResult, int errorCode) {

    }

    @Override
    public void onStartSending() {

    }

    @Override
    public void onStartReceiving() {

    }
}
