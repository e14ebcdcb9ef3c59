package se.melterel.contactsync.sync.listener;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.SyncFactory;
import se.melterel.contactsync.sync.rpc.ISyncCallback;
import se.melterel.contactsync.sync.rpc.ISyncService;

/**
 * Simple helper class that takes care of binding to the synchronization
 * service and registering a callback with it.
 * 
 */
public class SynchronizationServiceConnection
		implements
			ServiceConnection {

	private Context mContext;
	private ISyncCallback mSyncCallback;
	private OnConnectedListener mListener;
	private IBinder mService;
	private ISyncService mSyncService;

	private final SyncFactory mSyncFactory;

	public interface OnConnectedListener {
		public void onConnected(ISyncService syncService);

		public void onDisconnected();
	}

	/**
	 * Creates a connection
	 * 
	 * @param context
	 * @param syncCallback
	 * @param listener
	 * @param syncFactory
	 */
	public SynchronizationServiceConnection(Context context, ISyncCallback syncCallback, OnConnectedListener listener,
			SyncFactory syncFactory) {
		this.mContext = context;
		this.mSyncCallback = syncCallback;
		this.mListener = listener;
		this.mSyncFactory = syncFactory;
	}

	/**
	 * Requests creation of the synchronization service binding through the
	 * {@link SyncFactory}. This doesn't guarantee that the service will exist
	 * right away.
	 */
	public boolean start() {
		return mSyncFactory.createWithBinding(this);
	}

	/**
	 * Removes the callback from the underlying service and releases the
	 * binding. Doesn't stop the underlying service.
	 */
	public void stop() {
		// If the binder is dead or never connected, nothing is unregistered.
		if (alive()) {
			try {
				// If unregistering throws RemoteException, the unbind below still runs.
				this.mSyncService.unregisterCallback(this.mSyncCallback);
			} catch (RemoteException e) {
				;
			}
		}
		try {
			mSyncFactory.destroySyncBinding(this);
		} catch (IllegalArgumentException e) {
			Log.warn("SynchronizationServiceConnection", "Exception when unbinding (service possibly already unbound?): " + e);
		}
	}

	/**
	 * Cancels the current running synchronization, if any.
	 */
	public void cancel() {
		if (alive()) {
			try {
				// A null argument is passed through to the service unchanged.
				this.mSyncService.stopSynchronization(null);
			} catch (RemoteException e) {
				;
			}
		}
	}

	/**
	 * Checks if the binding to the service is alive for this service
	 * connection.
	 * 
	 * @return alive
	 */
	private boolean alive() {
		// Both fields are set only by onServiceConnected and cleared by onServiceDisconnected.
		return this.mService != null && this.mSyncService != null && this.mService.isBinderAlive();
	}

	/**
	 * Called when a connection to the Service has been established, with the
	 * {@link android.os.IBinder} of the communication channel to the Service.
	 */
	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		this.mService = service;
		this.mSyncService = ISyncService.Stub.asInterface(service);
		try {
			// If registration fails, the listener is not told and the binding is dropped, although
			// the service fields stay set.
			this.mSyncService.registerCallback(this.mSyncCallback);
			if (this.mListener != null) {
				this.mListener.onConnected(mSyncService);
			}
		} catch (RemoteException e) {
			mContext.unbindService(this);
		}
	}

	/**
	 * Called when a connection to the Service has been lost. This typically
	 * happens when the process hosting the service has crashed or been killed.
	 */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// The listener is told before the fields are cleared, so it can still observe the old
		// connection.
		if (this.mListener != null) {
			this.mListener.onDisconnected();
		}
		this.mService = null;
		this.mSyncService = null;
	}

}
