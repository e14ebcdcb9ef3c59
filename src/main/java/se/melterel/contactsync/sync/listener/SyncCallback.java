package se.melterel.contactsync.sync.listener;

import android.os.RemoteException;

import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.rpc.ISyncCallback;

/**
 * Helper class delivering callback events to an {@link OnSessionListener}.
 */
public class SyncCallback extends ISyncCallback.Stub {

	private static final String TAG = "SyncCallback";

	private final SynchronizationSession mSession;
	private final OnSessionListener mSessionListener;

	public SyncCallback(SynchronizationSession synchronizationSession, OnSessionListener sessionListener) {
		this.mSession = synchronizationSession;
		this.mSessionListener = sessionListener;
	}

	public interface OnSessionListener {
		/**
		 * Called when a database transfer operation starts. You typically need
		 * to wait until all databases finish transfer before waking up the UI.
		 */
		public void startDatabase();

		/**
		 * Called when a database transfer operation stops.
		 */
		public void endDatabase();

		/**
		 * Called on the start of synchronization.
		 */
		public void onSynchronizationJoined();

		/**
		 * Called at the end of synchronization.
		 * 
		 * @param succesful
		 */
		public void onSynchronizationExited(boolean succesful);

		/**
		 * Called when number of (coming) changes is available.
		 * 
		 * @param numberOfChanges
		 */
		public void onNumberOfExpectedChanges(int numberOfChanges);

		/**
		 * Called when number of (coming) client changes is available.
		 * 
		 * @param numberOfChanges
		 */
		public void onNumberExpectedClientChanges(int numberOfChanges);

		/**
		 * For UI updating since a session counter changed (that is any client contact deletion, update or addition).
		 * 
		 * @param lastSession
		 */
		public void onCounterUpdate(SynchronizationSession lastSession);

	}

	/**
	 * Called when a database transfer operation starts. You typically need to
	 * wait until all databases finish transfer before waking up the UI.
	 */
	@Override
	public void onDatabaseSynchronizationStart(final String accountUri, final long databaseId) {
		// Unlike the counter events, this call does not check mSessionListener for null.
		mSessionListener.startDatabase();
	}

	/**
	 * Called when a database transfer operation stops.
	 */
	@Override
	public void onDatabaseSynchronizationEnd(final String accountUri, final long databaseId) {
		mSessionListener.endDatabase();
	}

	@Override
	public void onItemsReceived(final String accountUri, final int dataType, final int numberOfGUID, final long databaseId) {
		// The session is updated before the listener is told, so onCounterUpdate sees the new
		// totals.
		mSession.addReceivedItems(dataType, numberOfGUID);
		if(mSessionListener != null){
			mSessionListener.onCounterUpdate(mSession);
		}
	}

	@Override
	public void onItemsSent(String accountUri, final int dataType, final int numberOfGUID, final long databaseId) {
		mSession.addSentItems(dataType, numberOfGUID);
		if(mSessionListener != null){
			mSessionListener.onCounterUpdate(mSession);
		}
	}

	@Override
	public void onMessage(String accountUri, String message) throws RemoteException {
		mSession.addMessage(message);
	}

	@Override
	public void onNumberOfChanges(String accountUri, final int numberOfChanges, final long databaseId) {
		mSessionListener.onNumberOfExpectedChanges(numberOfChanges);
	}

	@Override
	public void onNumberClientChanges(String accountUri, final int numberOfChanges, final long databaseId) {
		mSessionListener.onNumberExpectedClientChanges(numberOfChanges);
	}

	@Override
	public void onSynchronizationError(String accountUri, final int errorLevel, final int errorCode, final boolean isFatal, final long requestID)
			throws RemoteException {
		Log.info(TAG, "onSynchronizationError()");
		mSession.addError(errorLevel, errorCode, isFatal, requestID);
	}

	/**
	 * @see #onSynchronizationStart(String)
	 */
	@Override
	public void onSynchronizationJoin(String accountUri) throws RemoteException {
		onSynchronizationStart(accountUri);
	}

	/**
	 * Called on the start of synchronization.
	 */
	@Override
	public void onSynchronizationStart(String accountUri) {
		// The listener is notified before the session's start() runs.
		if(mSessionListener != null){
			mSessionListener.onSynchronizationJoined();
		}
		mSession.start();
	}

	/**
	 * Called at the end of synchronization.
	 */
	@Override
	public void onSynchronizationStop(String accountUri, final boolean isSuccessful) {
		// The result is stored before listeners are notified, so they read the final state.
		mSession.setSuccessful(isSuccessful);
		if(mSessionListener != null){
			mSessionListener.onSynchronizationExited(isSuccessful);
		}
	}

}
