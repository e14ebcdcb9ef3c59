/*
 * Runs a user-initiated sync on a newly created sync manager and relays the manager's callbacks to
 * the registered SyncListeners. startSync refuses to start while a sync is flagged as running or
 * the stored user is logged out. Otherwise it registers a SyncCallback on the new manager's
 * callback list and triggers the sync. Events come back through the OnSessionListener methods:
 * change counts become progress percentages, database start and end become sending and receiving,
 * and the exit callback reports the result and clears the running flag. Neither the listener list
 * nor the flags are synchronized.
 */
package se.melterel.contactsync.clientapi.sync;

import java.util.ArrayList;
import java.util.List;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.listener.SyncCallback;
import se.melterel.contactsync.sync.listener.SynchronizationSession;
import se.melterel.contactsync.sync.manager.BasicSyncManager;
import se.melterel.contactsync.sync.manager.SyncManagerFactory;

public class SyncInterfaceImpl implements SyncInterface, SyncCallback.OnSessionListener {

    private static final String TAG = SyncInterfaceImpl.class.getSimpleName();

    private final List<SyncListener> mSyncListeners;
    private final SyncManagerFactory mSyncManagerFactory;
    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private BasicSyncManager mSyncManager;
    private boolean mIsSyncing;
    private SyncResult mSyncResult;

    private SyncProgressSimulator mSyncProgressSimulator;
    private SynchronizationSession mSynchronizationSession;
    private SyncCallback mSyncCallback;
    private int mErrorCode;

    private int mNbrClientChanges;
    private int mNbrServerChanges;

    public SyncInterfaceImpl(SyncManagerFactory syncManagerFactory, SyncSettingsDataStore syncSettingsDataStore) {
        mSyncManagerFactory = syncManagerFactory;
        mSyncSettingsDataStore = syncSettingsDataStore;
        mSyncListeners = new ArrayList<>();
    }

    @Override
    public void startSync(boolean forceSend) {
        if (isSyncing()) {
            for (SyncListener syncListener : mSyncListeners) {
                syncListener.onSyncFailedToStart(SyncError.ERROR_NOT_READY);
            }
        } else if (mSyncSettingsDataStore.getMobicalUser().blockingFirst().isLoggedOut()) {
            for (SyncListener syncListener : mSyncListeners) {
                syncListener.onSyncFailedToStart(SyncError.ERROR_LOGGED_OUT);
            }
        } else {
            // The flag is set before listeners hear onSyncStarting, so a listener that calls
            // startSync again is refused with ERROR_NOT_READY.
            mIsSyncing = true;
            for (SyncListener syncListener : mSyncListeners) {
                syncListener.onSyncStarting();
            }
            // Each sync gets a fresh manager and session; cancelSync acts on whichever manager was
            // created last.
            mSyncManager = mSyncManagerFactory.newManager();
            mSynchronizationSession = new SynchronizationSession();
            mSyncCallback = new SyncCallback(mSynchronizationSession, this);
            mSyncManager.getCallbackList().register(mSyncCallback);
            mSyncManager.onSync(forceSend);
        }
    }

    @Override
    public void cancelSync() {
        // This does nothing before the first sync; after a sync has ended, the call still reaches
        // that last manager.
        if (mSyncManager != null) {
            mSyncManager.onStopSyncs();
        }
    }

    @Override
    public boolean isSyncing() {
        return mIsSyncing;
    }

    @Override
    public void addSyncListener(SyncListener syncListener) {
        // Duplicates are kept, so a listener added twice receives every event twice.
        mSyncListeners.add(syncListener);
    }

    @Override
    public void removeSyncListeners() {
        mSyncListeners.clear();
    }

    @Override
    public void onSynchronizationExited(boolean successful) {

        mSyncResult = successful ? SyncResult.SUCCESSFUL : SyncResult.FAILED;
        // The HTTP-style error code is read from the session that the callback filled during the
        // sync.
        mErrorCode = mSynchronizationSession.getLastErrorAsHttpErrorCode();
        syncCompleted();

        // Listeners are notified before this session's callback is detached from the manager.
        mSyncManager.getCallbackList().unregister(mSyncCallback);
    }

    private void syncCompleted() {
        for (SyncListener syncListener : mSyncListeners) {
            syncListener.onSyncComplete(mSyncResult, mErrorCode);
        }

        // The flag is cleared only after every listener has run, so a startSync made from
        // onSyncComplete is refused.
        mIsSyncing = false;
    }

    @Override
    public void onCounterUpdate(SynchronizationSession pSession) {
				Log.debug(TAG,"onCounterUpdate");
        int nbrSent = pSession.getSent();
        int nbrReceived = pSession.getReceived();
        for (SyncListener syncListener : mSyncListeners) {
            syncListener.onSyncUpdate(nbrSent, nbrReceived);
        }

        // Sending fills 0 to 50% and receiving fills 50 to 100%, using integer division. For
        // example, 4 sent of 10 client changes gives 20. With 2 of 8 server changes received,
        // 100/8 gives 12, plus 50 makes 62. When nothing has been received and there are no client
        // changes, the result is 50 if server changes are known and 0 otherwise.
        int progress = (nbrReceived <= 0 && mNbrClientChanges != 0)
                ? 50 * nbrSent / mNbrClientChanges // sending half is 0-50%
                // receiving half is 50-100%
                : (mNbrServerChanges != 0 ? (50 * nbrReceived / mNbrServerChanges + 50) : 0);
        for (SyncListener syncListener : mSyncListeners) {
            syncListener.onProgress(progress);
        }
    }

    @Override
    public void onSynchronizationJoined() {
        // Empty impl
    }

    @Override
    public void onNumberOfExpectedChanges(int pCount) {
        // Stores the denominator for the receiving half of the progress formula.
        mNbrServerChanges = pCount;
    }

    @Override
    public void onNumberExpectedClientChanges(int pCount) {
        // Stores the denominator for the sending half of the progress formula.
        mNbrClientChanges = pCount;
    }

    /**
     * The database-start event is reported to listeners as the start of sending.
     */
    @Override
    public void startDatabase() {
        for (SyncListener syncListener : mSyncListeners) {
            syncListener.onStartSending();
        }
    }

    /**
     * The database-end event is reported to listeners as the start of receiving.
     */
    @Override
    public void endDatabase() {
        for (SyncListener syncListener : mSyncListeners) {
            syncListener.onStartReceiving();
        }
    }
}
