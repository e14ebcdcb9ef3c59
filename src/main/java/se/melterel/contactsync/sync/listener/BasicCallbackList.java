/*
 * Extends the broadcasting list with a record of the running synchronization, so a callback
 * registered mid-run is first replayed the state it missed. Start, item and error events update
 * the record under the object's monitor before being broadcast with an empty account string; stop
 * clears the running flag. onRegister replays the record to the new callback only while running.
 */
package se.melterel.contactsync.sync.listener;

import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import se.melterel.contactsync.log.Log;

/**
 * Helper class that monitors the events raised over callbacks allowing us to
 * update any newly joining listeners of the current status.
 */
public class BasicCallbackList extends AbstractISyncCallbackList {

	private static final String TAG = "SYNCML/CALLBACK";

    /**
     * Top bit of the packed error word; set when the error was fatal.
     */
    private static final long FATAL_FLAG = 0x8000000000000000l;

    private final AtomicBoolean mRunning = new AtomicBoolean(false);

	private StoreEvent mStoreEvent = new StoreEvent();
	/**
	 * Each entry is {requestID, packed level and code}, cleared when a new synchronization starts.
	 */
	private final List<long[]> mErrors = new ArrayList<long[]>();

	/**
	 * Allow other threads to monitor synchronization status.
	 */
	public boolean isRunning() {
		return mRunning.get();
	}

	/**
	 * Let this callback 'catch up' with current progress which may have been
	 * evolving for some time.
	 */
	@Override
	protected void onRegister(AbstractISyncCallback callback) {
		// Join synchronization current state
		synchronized (this) {
			// Checking the flag and replaying under the same monitor that the event handlers take
			// keeps new events from changing the record during the replay.
			if (mRunning.get())
				join(callback);
		}
	}

	@Override
	public void onSynchronizationStart(String accountUri) {
		// Initiate internals on start
		synchronized (this) {
			mRunning.set(true);
			// A fresh StoreEvent restarts the per-type counts at zero for each run.
			mStoreEvent = new StoreEvent();
			mErrors.clear();
		}
		super.onSynchronizationStart("");
	}

	@Override
	public void onSynchronizationStop(String accountUri, boolean successful) {
		synchronized (this) {
			mRunning.set(false);
		}
		// Send event stop
		super.onSynchronizationStop("", successful);
	}

	@Override
	public void onDatabaseSynchronizationStart(String accountUri,
			long databaseId) {
		synchronized (this) {
			getStoreEvent();
		}
		super.onDatabaseSynchronizationStart("", databaseId);
	}

	@Override
	public void onItemsReceived(String accountUri, int dataType,
			int numberOfGUID, long databaseId) {
		// Adjust number of receives for current database
		synchronized (this) {
			// Types outside 0 to 4 are not counted but are still broadcast.
			if (dataType > -1 && dataType < StoreEvent.NBR_TYPES) {
				getStoreEvent().mReceived[dataType] += numberOfGUID;
			}
		}
		super.onItemsReceived("", dataType, numberOfGUID, databaseId);
	}

	@Override
	public void onItemsSent(String accountUri, int dataType,
			int numberOfGUID, long databaseId) {
		// Adjust number of sends for current store
		synchronized (this) {
			if (dataType > -1 && dataType < StoreEvent.NBR_TYPES) {
				getStoreEvent().mSent[dataType] += numberOfGUID;
			}
		}
		super.onItemsSent("", dataType, numberOfGUID, databaseId);
	}

	@Override
	public void onSynchronizationError(String accountUri, int errorLevel,
			int errorCode, boolean isFatal, long requestID) {
		// Record synchronization error
		synchronized (this) {
			error(errorLevel, errorCode, isFatal, requestID);
		}
		super.onSynchronizationError("", errorLevel, errorCode, isFatal, requestID);
	}

	private StoreEvent getStoreEvent() {
		return mStoreEvent;
	}

	private void error(int errorLevel, int errorCode, boolean isFatal,
			long requestID) {
		final long levelAndCode;
		final long[] error;

		// Level in the high 32 bits, code in the low 32; level 2, code 5, fatal gives
		// 0x8000000200000005.
		levelAndCode = (((long) errorLevel) << 32) | (long) errorCode;
		error = new long[] {
			requestID, isFatal ? levelAndCode | FATAL_FLAG : levelAndCode
		};
		mErrors.add(error);
	}

	/**
	 * Runs from onRegister and holds the broadcast lock throughout, so no event reaches other
	 * callbacks while the newcomer is brought up to date.
	 */
	private void join(final AbstractISyncCallback callback) {
		beginBroadcast();
		try {
			Log.info(TAG, "Joining running synchronization.");
			// The replay sends one aggregated count per type rather than the original events, with
			// a null account and -1 as the database.
			callback.onSynchronizationJoin(null);
			callback.onDatabaseSynchronizationStart(null, -1);
			// Repeat prior sends
			for (int i = 0; i < StoreEvent.NBR_TYPES; ++i) {
				if (mStoreEvent.mSent[i] > 0) {
					callback.onItemsSent(null, i, mStoreEvent.mSent[i], -1);
				}
			}
			// Repeat prior receives
			for (int i = 0; i < StoreEvent.NBR_TYPES; ++i) {
				if (mStoreEvent.mReceived[i] > 0) {
					callback.onItemsReceived(null, i, mStoreEvent.mReceived[i], -1);
				}
			}
			// Repeat prior errors
			for (final long[] error : mErrors) {
				final long errorCode = error[1];
				// For 0x8000000200000005 the arithmetic shift gives 0xFFFFFFFF80000002, the mask
				// drops the sign bits leaving level 2, the int cast keeps code 5, and the top bit
				// yields fatal.
				callback.onSynchronizationError(null, (int) ((errorCode >> 32) & Integer.MAX_VALUE),
						(int) (errorCode & ~0l), (errorCode & FATAL_FLAG) != 0, error[0]);
			}
		} catch (RemoteException e) {
			Log.warn(TAG, "Error repeating prior events.", e);
		} finally {
			finishBroadcast();
		}
	}

	protected static class StoreEvent {
		public static final int NBR_TYPES = 5;
		public final int[] mReceived;
		public final int[] mSent;

		public StoreEvent() {
			mReceived = new int[NBR_TYPES];
			mSent = new int[NBR_TYPES];
		}
	}

}
