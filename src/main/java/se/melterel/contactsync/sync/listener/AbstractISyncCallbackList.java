/*
 * Fans every ISyncCallback event out to all registered callbacks, so the list itself can be handed
 * to code that expects a single ISyncCallback. Each dispatch method brackets its loop with
 * beginBroadcast and finishBroadcast, which this class overrides with a reentrant lock so that
 * nested broadcasts on one thread share one snapshot and other threads wait. A RemoteException
 * from one callback is logged and the loop moves on to the next. Subclasses learn of new
 * registrations through onRegister, which always receives an AbstractISyncCallback.
 */
package se.melterel.contactsync.sync.listener;

import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import java.util.concurrent.locks.ReentrantLock;

import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.rpc.ISyncCallback;

/**
 * Merges all individual {@link ISyncCallback} that are associated with some
 * synchronization. All callbacks are invoked according to the order of
 * registration during dispatch.
 */
public abstract class AbstractISyncCallbackList extends RemoteCallbackList<ISyncCallback> implements ISyncCallback {

    private static final String TAG = "AbstractISyncCallbackList";

    /**
     * Serializes broadcasts across threads; its hold count tells the outermost begin/finish pair
     * apart from nested ones.
     */
    private final ReentrantLock mLock = new ReentrantLock();
    /**
     * Size of the snapshot taken by the outermost beginBroadcast, returned again to nested
     * callers; -1 until the first broadcast.
     */
    private int mNumberOfCallbacks = -1;

    public AbstractISyncCallbackList() {
        super();
    }
    
    @Override
    public int beginBroadcast() {
        // Locking first means a second thread blocks here until the current broadcast finishes,
        // instead of opening an overlapping one.
        mLock.lock();
        // Only the first hold takes a snapshot, because RemoteCallbackList rejects a
        // beginBroadcast while one is already open; with a hold count of 2, for example, the count
        // from the outer call is reused.
        if (mLock.getHoldCount() == 1) {
            mNumberOfCallbacks = super.beginBroadcast();
        }
        return mNumberOfCallbacks;
    }

    @Override
    public void finishBroadcast() {
    	try {
    		// Mirrors beginBroadcast: only the outermost pair closes the snapshot, and the unlock
    		// in finally releases exactly one hold. Every beginBroadcast must be matched by one
    		// finishBroadcast on the same thread, or the lock stays held.
    		if (mLock.getHoldCount() == 1) {
    			super.finishBroadcast();
    		}
    	} finally {
    		mLock.unlock();
    	}
    }

    @Override
    public boolean register(ISyncCallback callback) {
        // onRegister runs only when the base list accepted the callback, and it receives the
        // callback as an AbstractISyncCallback, wrapping other implementations so subclasses can
        // rely on the default handlers.
        boolean registered = super.register(callback);
        if (registered) {
            if (callback instanceof AbstractISyncCallback) {
                onRegister((AbstractISyncCallback) callback);
            } else {
                onRegister(AbstractISyncCallback.asAbstractISyncCallback(callback));
            }
        }
        return registered;
    }

    /**
     * Runs on the registering thread after the callback is already in the list.
     */
    protected void onRegister(AbstractISyncCallback callback) {
        // Default implementation does nothing
    }

    @Override
	public IBinder asBinder() {
		// The list has no binder of its own, so it can act as an ISyncCallback only through direct
		// calls.
		throw new UnsupportedOperationException("Cannot create IBinder");
	}

	@Override
	public void onDatabaseSynchronizationStart(String accountUri, long databaseId) {
		// nbr is the snapshot size; callbacks registered after this point are not reached by this
		// event.
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onDatabaseSynchronizationStart(accountUri, databaseId);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onDatabaseSynchronizationStart("
									+ accountUri + "," + databaseId + ")", e);
				}
			}
		} finally {
			// finishBroadcast in finally releases the lock even if a callback throws an unchecked
			// exception.
			finishBroadcast();
		}
	}

	@Override
	public void onDatabaseSynchronizationEnd(String accountUri, long databaseId) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onDatabaseSynchronizationEnd(accountUri, databaseId);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onDatabaseSynchronizationStart("
									+ accountUri + "," + databaseId + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onItemsReceived(String accountUri, int dataType,
			int numberOfGUID, long databaseId) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onItemsReceived(accountUri, dataType, numberOfGUID, databaseId);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onItemsReceived("
									+ accountUri + "," + dataType + "," + numberOfGUID + "," + databaseId + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onItemsSent(String accountUri, int dataType, int numberOfGUID,
			long databaseId) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onItemsSent(accountUri, dataType, numberOfGUID, databaseId);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onItemsSent("
									+ accountUri + "," + dataType + "," + numberOfGUID + "," + databaseId + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onMessage(String accountUri, String message) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onMessage(accountUri, message);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onMessage("
									+ accountUri + "," + message + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onNumberOfChanges(String accountUri, int numberOfChanges,
			long databaseId) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onNumberOfChanges(accountUri, numberOfChanges, databaseId);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onNumberOfChanges("
									+ accountUri + "," + numberOfChanges + "," + databaseId + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onNumberClientChanges(String accountUri, int numberOfChanges,
			long databaseId) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onNumberClientChanges(accountUri, numberOfChanges, databaseId);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onNumberOfChanges("
									+ accountUri + "," + numberOfChanges + "," + databaseId + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onSynchronizationError(String accountUri, int errorLevel,
			int errorCode, boolean isFatal, long threadId) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onSynchronizationError(accountUri, errorLevel, errorCode, isFatal, threadId);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onSynchronizationError("
									+ accountUri + "," + errorLevel + "," + errorCode + "," + isFatal + "," + threadId + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onSynchronizationJoin(String accountUri) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onSynchronizationJoin(accountUri);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onSynchronizationJoin("
									+ accountUri + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onSynchronizationStart(String accountUri) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onSynchronizationStart(accountUri);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onSynchronizationStart("
									+ accountUri + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

	@Override
	public void onSynchronizationStop(String accountUri, boolean isSuccessful) {
		int nbr = beginBroadcast();
		try {
			for (int i = 0; i < nbr; i++) {
				try {
					ISyncCallback callback = getBroadcastItem(i);
					callback.onSynchronizationStop(accountUri, isSuccessful);
				} catch (RemoteException e) {
					Log.warn(TAG,
							"Error calling onSynchronizationStop("
									+ accountUri + "," + isSuccessful + ")", e);
				}
			}
		} finally {
			finishBroadcast();
		}
	}

}
