/*
 * Gives ISyncCallback a base with empty default handlers, so a subclass overrides only the events
 * it cares about, and adapts any other ISyncCallback to this type. The static factories return the
 * argument itself when it already is an AbstractISyncCallback and otherwise wrap it in
 * ISyncCallbackWrapper, which forwards every event and its binder to the wrapped callback.
 */
package se.melterel.contactsync.sync.listener;

import android.os.IBinder;
import android.os.RemoteException;

import se.melterel.contactsync.sync.rpc.ISyncCallback;

/**
 * Convenience layer on top of the {@link ISyncCallback} for when multiple such
 * needs managing in a sequence.
 * 
 */
public abstract class AbstractISyncCallback extends ISyncCallback.Stub {
	public AbstractISyncCallback() {
	}

	/**
	 * Stub.asInterface yields either the local object behind the binder or a proxy to it; either
	 * way the result is wrapped, even when it already is an AbstractISyncCallback, unlike the
	 * overload below.
	 */
	public static AbstractISyncCallback asAbstractISyncCallback(IBinder service) {
		return new ISyncCallbackWrapper(ISyncCallback.Stub.asInterface((service)));
	}

	public static AbstractISyncCallback asAbstractISyncCallback(
			ISyncCallback callback) {
		// Reusing an existing instance avoids stacking wrappers when the same callback passes
		// through here more than once.
		return callback instanceof AbstractISyncCallback ? (AbstractISyncCallback) callback
				: (new ISyncCallbackWrapper(callback));
	}

	/**
	 * Internal class wrapping an {@link ISyncCallback} to dispatch to the
	 * {@link AbstractISyncCallback} interface (that automatically allows
	 * default implementations).
	 * 
	 */
	private static final class ISyncCallbackWrapper extends
			AbstractISyncCallback {

		/**
		 * Target of every forwarded event; a RemoteException from it propagates to the caller of
		 * the wrapper.
		 */
		private final ISyncCallback mCallback;

		/**
		 * The callback is stored as given; a null one fails with a NullPointerException only when
		 * an event or asBinder is forwarded.
		 */
		public ISyncCallbackWrapper(ISyncCallback callback) {
			this.mCallback = callback;
		}

		/**
		 * Reports the wrapped callback's binder instead of this Stub's own, so anything keyed on
		 * asBinder treats the wrapper and the wrapped callback as the same object.
		 */
		@Override
		public IBinder asBinder() {
			return mCallback.asBinder();
		}

		public void onDatabaseSynchronizationStart(String accountUri,
				long databaseId) throws RemoteException {
			mCallback.onDatabaseSynchronizationStart(accountUri, databaseId);
		}

		public void onDatabaseSynchronizationEnd(String accountUri,
				long databaseId) throws RemoteException {
			mCallback.onDatabaseSynchronizationEnd(accountUri, databaseId);
		}

		public void onItemsReceived(String accountUri, int dataType,
				int numberOfGUID, long databaseId) throws RemoteException {
			mCallback.onItemsReceived(accountUri, dataType, numberOfGUID,
					databaseId);
		}

		public void onItemsSent(String accountUri, int dataType,
				int numberOfGUID, long databaseId) throws RemoteException {
			mCallback.onItemsSent(accountUri, dataType, numberOfGUID, databaseId);
		}

		public void onMessage(String accountUri, String message)
				throws RemoteException {
			mCallback.onMessage(accountUri, message);
		}

		public void onNumberOfChanges(String accountUri, int numberOfChanges,
				long databaseId) throws RemoteException {
			mCallback.onNumberOfChanges(accountUri, numberOfChanges, databaseId);
		}

		public void onNumberClientChanges(String accountUri,
				int numberOfChanges, long databaseId) throws RemoteException {
			mCallback.onNumberClientChanges(accountUri, numberOfChanges,
					databaseId);
		}

		public void onSynchronizationError(String accountUri, int errorLevel,
				int errorCode, boolean isFatal, long requestID)
				throws RemoteException {
			mCallback.onSynchronizationError(accountUri, errorLevel, errorCode,
					isFatal, requestID);
		}

		public void onSynchronizationJoin(String accountUri)
				throws RemoteException {
			mCallback.onSynchronizationJoin(accountUri);
		}

		public void onSynchronizationStart(String accountUri)
				throws RemoteException {
			mCallback.onSynchronizationStart(accountUri);
		}

		public void onSynchronizationStop(String accountUri,
				boolean isSuccessful) throws RemoteException {
			mCallback.onSynchronizationStop(accountUri, isSuccessful);
		}

	}

	/**
	 * The default handlers below all do nothing and throw nothing; the wrapper overrides each of
	 * them, while other subclasses override only the events they handle.
	 */
	@Override
	public void onDatabaseSynchronizationStart(String accountUri,
			long databaseId) throws RemoteException {
	}

	@Override
	public void onDatabaseSynchronizationEnd(String accountUri, long databaseId)
			throws RemoteException {
	}

	@Override
	public void onItemsReceived(String accountUri, int dataType,
			int numberOfGUID, long databaseId) throws RemoteException {
	}

	@Override
	public void onItemsSent(String accountUri, int dataType, int numberOfGUID,
			long databaseId) throws RemoteException {
	}

	@Override
	public void onMessage(String accountUri, String message)
			throws RemoteException {
	}

	@Override
	public void onNumberOfChanges(String accountUri, int numberOfChanges,
			long databaseId) throws RemoteException {
	}

	@Override
	public void onNumberClientChanges(String accountUri, int numberOfChanges,
			long databaseId) throws RemoteException {
	}

	@Override
	public void onSynchronizationError(String accountUri, int errorLevel,
			int errorCode, boolean isFatal, long requestID)
			throws RemoteException {
	}

	/**
	 * Join is a separate event from start here, so a subclass wanting the same reaction to both
	 * must override both.
	 */
	@Override
	public void onSynchronizationJoin(String accountUri) throws RemoteException {
	}

	@Override
	public void onSynchronizationStart(String accountUri)
			throws RemoteException {
	}

	@Override
	public void onSynchronizationStop(String accountUri, boolean isSuccessful)
			throws RemoteException {
	}

}
