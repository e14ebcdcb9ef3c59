/*
 * Service-side ISyncService that forwards each incoming binder call to one BasicSyncManager.
 * Callback registration and removal go to the manager's callback list, and start, stop and suspend
 * map to onSync(false), onStopSyncs and onSuspendSyncs.
 */
package se.melterel.contactsync.sync.service;

import android.os.RemoteException;

import se.melterel.contactsync.sync.manager.BasicSyncManager;
import se.melterel.contactsync.sync.rpc.ISyncCallback;
import se.melterel.contactsync.sync.rpc.ISyncService;

public class BasicISyncService extends ISyncService.Stub {

    /**
     * Shared with the sync adapter built in BasicSyncService, so both entry points drive the same
     * manager.
     */
    private final BasicSyncManager mSyncManager;

    public BasicISyncService(BasicSyncManager syncManager) {
        mSyncManager = syncManager;
    }

    @Override
    public void registerCallback(ISyncCallback callback) throws RemoteException {
        // The callback list is held by the manager, so callbacks registered here are reachable
        // wherever the manager reports progress.
        mSyncManager.getCallbackList().register(callback);
    }

    @Override
    public void unregisterCallback(ISyncCallback callback) throws RemoteException {
        mSyncManager.getCallbackList().unregister(callback);
    }

    @Override
    public void startSynchronization(String accountUri, long instanceId, long[] databaseId) {
        // start a sync that is not marked as manual
        mSyncManager.onSync(false);
    }

    @Override
    public void stopSynchronization(String accountUri) throws RemoteException {
        mSyncManager.onStopSyncs();
    }

    @Override
    public void suspendSynchronization(String accountUri) throws RemoteException {
        mSyncManager.onSuspendSyncs();
    }
}
