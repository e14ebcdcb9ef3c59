/*
 * Runs one SyncML synchronization on an executor thread. run() first gates the attempt in
 * onBeforeSync (an automatic sync that is too recent, no network, or a suspension) and then loads
 * client settings and drives SyncMLClient.synchronize. Its finally blocks always end with either
 * onAfterSync or the settings-failure report, and then the exit callback. Engine errors come back
 * through onError, which records whether the code is the one that forces a logout. onAfterSync
 * then logs out, skips a blocked run, or records the result, the consecutive failure count and
 * analytics. mRunning and mDone are written under this object's monitor, which
 * SyncOperationIdentifier.join also locks before reading them.
 */
package se.melterel.contactsync.sync.operation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Future;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.analytics.GenericEvent;
import se.melterel.contactsync.analytics.MagnetEventProperty;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.commons.Network;
import se.melterel.contactsync.customization.CustomConstants;
import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.log.ClientLogController;
import se.melterel.contactsync.logbackup.LogFileService;
import se.melterel.contactsync.net.synctransport.Transport;
import se.melterel.contactsync.notification.SyncProblemNotification;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.sync.engine.syncml.protocol.ErrorLevels;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLClient;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLCommandListener;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLErrorListener;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLListener;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLStateImpl;
import se.melterel.contactsync.sync.engine.syncml.settings.ClientSettings;
import se.melterel.contactsync.sync.engine.syncml.settings.StoreSettings;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;
import se.melterel.contactsync.sync.rpc.ErrorCodes;
import se.melterel.contactsync.sync.settings.BasicSettingsLoader;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

public class BasicSyncOperation implements SyncOperation, SyncMLErrorListener {

	private static final String TAG = "BasicSyncOperation";

	/**
	 * The stored failure count is compared with `>`, so the sixth consecutive failed automatic
	 * sync (stored 5 becomes 6) turns auto sync off and shows the sync problem notification.
	 */
	private static final int MAX_NUMBER_OF_CONSECUTIVE_FAILED_SYNCS = 5;
	/**
	 * This level and the code below are the pair reported through the listener when the future is
	 * cancelled, whether or not the sync has started.
	 */
	private static final int CANCEL_SYNC_ERROR_LEVEL = ErrorLevels.LEVEL_SESSION;
	private static final int CANCEL_SYNC_ERROR_CODE = 0x20000008;
	private final SyncMLListener mSyncMLListener;
	private final boolean mIsManualSync;
	private final EventTracker mEventTracker;
	/**
	 * Set when a sync is refused or cancelled. onAfterSync then skips all result bookkeeping and
	 * clears it, and shouldSaveFile reads it before it is cleared.
	 */
	protected boolean mBlocked;
	private long mSessionId;
	private Future<?> mFuture;
	private boolean mRunning;
	/**
	 * Set to true only after the sync body has run and never cleared here. It stays false when
	 * onBeforeSync refuses the sync.
	 */
	private boolean mDone;
	private Runnable mExit;
	private final Transport mTransport;
	private final SyncMLClient mSyncMLClient;
	private long mSyncStartTime;
	private final Context mContext;
	private final BasicSettingsLoader mSettingsLoader;
	private final Identifier mIdentifier;
	private ClientLogController mClientLogController;
	/**
	 * Reset at the start of each attempt that passes the interval check, then overwritten by every
	 * onError, so only the most recent error decides whether onAfterSync logs out.
	 */
	private boolean mInvalidSyncCredentials;
	/**
	 * Set by onSuspend. It makes onBeforeSync refuse the sync and stops a later cancel from
	 * reporting the cancel error.
	 */
	private boolean mIsSyncSuspended;
	/**
	 * Once set by a cancel, shouldSaveFile saves the client log even though the run also counts as
	 * blocked.
	 */
	private boolean mCancelled;
	private final LogoutPresenter mLogoutPresenter;
	private final UpdateAutoSyncInteractor mUpdateAutoSyncInteractor;
	private final SyncSettingsDataStore mSyncSettingsDataStore;

	public BasicSyncOperation(Context context, Transport transport, SyncMLListener syncMLListener, EventTracker eventTracker,
							  boolean isManualSync, BasicSettingsLoader settingsLoader, ClientLogController clientLogController) {
		mContext = context;
		mSyncMLListener = syncMLListener;
		mTransport = transport;
		// The command listener wraps the same listener that receives errors, so engine commands
		// and errors both reach mSyncMLListener.
		mSyncMLClient = new SyncMLClient(new SyncMLCommandListener(mSyncMLListener), new SyncMLStateImpl(), mTransport);
		mEventTracker = eventTracker;
		mIsManualSync = isManualSync;
		mSettingsLoader = settingsLoader;
		mIdentifier = new SyncOperationIdentifier(this);
		mClientLogController = clientLogController;
		// Registering here is what routes engine errors into onError below.
		syncMLListener.addErrorListener(this);
		// The application context must be a SyncApplication; the three collaborators are taken
		// from its library component, and the cast throws for any other application class.
		mLogoutPresenter = ((SyncApplication) context.getApplicationContext())
				.getSyncLibraryComponent()
				.logoutPresenter();
		mUpdateAutoSyncInteractor = ((SyncApplication) context.getApplicationContext())
				.getSyncLibraryComponent()
				.updateAutoSyncInteractor();
		mSyncSettingsDataStore = ((SyncApplication) context.getApplicationContext())
				.getSyncLibraryComponent()
				.syncSettingsDataStore();
	}

	@Override
	public final Future<?> getFuture() {
		return mFuture;
	}

	@Override
	public Identifier getIdentifier() {
		return mIdentifier;
	}

	@Override
	public long getSessionId() {
		return mSessionId;
	}

	@Override
	public boolean isDone() {
		return mDone;
	}

	@Override
	public boolean isRunning() {
		return mRunning;
	}

	@Override
	public void onSuspend() {
		// The flag is set before the client is asked to suspend, so a cancel arriving afterwards
		// skips reporting the cancel error.
		mIsSyncSuspended = true;
		mSyncMLClient.suspendAsync();
	}

	@Override
	public void setFuture(final Future<?> future) {
		// SyncFuture calls onCancel at most once, and only for cancel(true) on an unfinished
		// future.
		mFuture = new SyncFuture(future) {
			@Override
			void onCancel() {
				// While the sync is running, the cancel error is injected through the listener as
				// if the engine reported it. Before it has started, onFatalErrorBeforeSync emits a
				// full start, error and end sequence instead.
				if(!mIsSyncSuspended) {
					synchronized(this) {
						if(isRunning()) {
							mSyncMLListener.onError(CANCEL_SYNC_ERROR_LEVEL, CANCEL_SYNC_ERROR_CODE, true, -1L);
						} else {
							onFatalErrorBeforeSync(CANCEL_SYNC_ERROR_LEVEL, CANCEL_SYNC_ERROR_CODE);
						}
					}
				}
				Log.d(TAG, "Sync was cancelled.");
				// With mBlocked set, onAfterSync skips result bookkeeping; mCancelled still makes
				// shouldSaveFile save the log.
				mBlocked = true;
				mCancelled = true;
				if(mIsManualSync){
					mEventTracker.trackEvent(Events.of(EventType.SYNC_MANUAL_CANCEL).build());
				} else {
					mEventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_CANCEL).build());
				}
			}
		};
	}

	@Override
	public void setOnExit(final Runnable exit) {
		mExit = exit;
	}

	@Override
	public void setSessionId(long sessionId) {
		mSessionId = sessionId;
	}

	@Override
	public void onError(int errorLevel, int errorCode, long osCode) {
		// The masked value is the low 16 bits of the code.
		Log.w(TAG, "onError(): Error code " + errorCode + " (" + (errorCode & 0x0000FFFF) + ")");
		Log.w(TAG, "onError(): Error level: " + errorLevel + ", " + Integer.toHexString(errorLevel));
		Log.w(TAG, "onError(): Error code: " + errorCode + ", " + Integer.toHexString(errorCode));
		String errorAsString = ErrorCodes.getErrorAsString(errorCode);
		Log.w(TAG, "ERRORCAUSE: " + errorAsString);
		mInvalidSyncCredentials = (553648529 == errorCode);
	}

	@Override
	public void run() {
		// Three nested try blocks. The inner finally clears mRunning, reports failure to the
		// transport and destroys it. The middle one chooses handleSettingsFailedToLoad or
		// onAfterSync. The outer one always runs the exit callback, even when a RuntimeException
		// propagates.
		Exception thrown = null;
		ClientSettings clientSettings = null;
		boolean success = false;
		try {
			try {
				boolean shouldDoSync = onBeforeSync();
				if (shouldDoSync) {
					try {
						// mRunning is written under this monitor because join reads it under the
						// same lock.
						synchronized (this) {
							mRunning = true;
						}
						// Null settings leave success false, so the client failure is reported
						// with an empty message. A refused sync also leaves clientSettings null,
						// so the middle finally takes the settings-failed branch for it as well.
						clientSettings = mSettingsLoader.getClientSettings();
						if (clientSettings != null) {
							if (mIsManualSync){
								mSyncMLClient.synchronize(clientSettings, true);
							} else {
								mSyncMLClient.synchronize(clientSettings, false);
							}
							success = true;
						}
					} catch (SyncException e) {
						thrown = e;
					} catch (IOException e) {
						thrown = e;
					} catch (RuntimeException e) {
						thrown = e;
						throw e;
					} finally {
						synchronized (this) {
							mRunning = false;
							mDone = true;
						}
						if (thrown != null) {
							thrown.printStackTrace();
						}
						// For example, a SyncException with message "timeout" is passed to
						// clientFailed("timeout"), and the exit code it returns is tracked as the
						// suffix of POST_CLIENT_ERROR.
						if (!success) {
							String msg = thrown == null ? "" : thrown.getMessage();
							int exitCode = mTransport.clientFailed(msg);
							mEventTracker.trackEvent(Events.of(EventType.POST_CLIENT_ERROR).suffix(Integer.toString(exitCode)).build());
						}
						// The transport is destroyed on every path that reached the inner try,
						// whether or not the sync succeeded.
						mTransport.destroy();
					}
				}
			} finally {
				if (clientSettings == null) {
					mSyncMLClient.handleSettingsFailedToLoad();
				} else {
					onAfterSync(clientSettings, success, thrown);
				}
			}
		} finally {
			if (mExit != null) {
				mExit.run();
			}
		}
	}

	/**
	 * Returns whether run should synchronize. Manual syncs skip the interval check. Every refusal
	 * reports its reason, sets mBlocked and returns false.
	 */
	protected boolean onBeforeSync() {
		LogFileService.enqueueWork(mContext, new Intent());
		if (!mIsManualSync && isSyncTooRecent()) {
			mBlocked = true;
			mEventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_TOO_RECENT).build());
			return false;
		}
		// Timing and the client log start before the network and suspension checks, so they also
		// exist for attempts refused below.
		logStart();

		mInvalidSyncCredentials = false;
		boolean check = true;
		Network network = new Network(mContext);
		// Network availability is checked before suspension, and each failure reports its own
		// level and code through onFatalErrorBeforeSync.
		if (!network.isAvailable()) {
			onFatalErrorBeforeSync(ErrorLevels.LEVEL_TRANSPORT, 268435457);
			check = false;
		} else if (mIsSyncSuspended) {
			onFatalErrorBeforeSync(ErrorLevels.LEVEL_SESSION, 536870921);
			check = false;
		}
		if (check == false) {
			mBlocked = true;
			return false;
		} else {
			// Cleared for this attempt; a cancel during the sync can set it again.
			mBlocked = false;
			if (mIsManualSync) {
				mEventTracker.trackEvent(Events.of(EventType.SYNC_MANUAL_STARTED).build());
			} else {
				mEventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_STARTED).build());
			}
			return true;
		}
	}

	private static boolean isFastSync(ClientSettings settings) {
		StoreSettings storeSettings = (settings == null) ? null : settings.getStoreSettings();
		SynchronizationType type = (storeSettings != null) ? storeSettings.getSynchronizationType() : null;
		return SynchronizationType.SYNC_2WAY.equals(type);
	}

	/**
	 * saveToFile receives true for automatic syncs. endLog runs whenever a controller is present,
	 * whether or not the file is saved.
	 */
	private void logResult(boolean success) {
		if (mClientLogController != null) {
			if (shouldSaveFile(success)) {
				boolean fastSync = !mIsManualSync;
				mClientLogController.saveToFile(fastSync);
			}
			mClientLogController.endLog();
		}
		Log.d(TAG, "Sync successful: " + success);
	}

	private void logStart() {
		// Uptime is monotonic, and trackResult subtracts this value to get the sync duration.
		mSyncStartTime = SystemClock.uptimeMillis();
		if (CustomConstants.CUSTOM_LOG_ON) {
			mClientLogController.startLog();
		}
	}

	/**
	 * Settings are committed only on success but always destroyed.
	 */
	private void onAfterSync(ClientSettings clientSettings, boolean success, Exception thrown) {
		if (success) {
			mSettingsLoader.onCommitClientSettings(clientSettings);
		}
		mSettingsLoader.onDestroyClientSettings(clientSettings);
		logResult(success);
		LogFileService.enqueueWork(mContext, new Intent());

		// Priority: invalid credentials log out whatever the result, then a blocked run only
		// clears the flag, and any other run records its result.
		if (mInvalidSyncCredentials) {
			mEventTracker.trackEvent(Events.of(EventType.LOGOUT_FROM_SYNC).build());
			mLogoutPresenter.logout(false);
		} else if (mBlocked) {
			Log.d(TAG, "sync was blocked");
			mBlocked = false;
		} else {
			SyncProblemNotification syncProblemNotification = new SyncProblemNotification(mContext);
			// Only failed automatic syncs increment the counter. first(0) gives 0 when the store
			// emits nothing, and the count is updated asynchronously in onSuccess.
			if (!mIsManualSync && !success) {
				mSyncSettingsDataStore.getNumberOfFailedSyncs()
						.first(0)
						.subscribe(new DisposableSingleObserver<Integer>() {
							@Override
							public void onSuccess(Integer failedSyncs) {
								int i = failedSyncs + 1;
								mSyncSettingsDataStore.setNumberOfFailedSyncs(i);
								if (i > MAX_NUMBER_OF_CONSECUTIVE_FAILED_SYNCS) {
									mUpdateAutoSyncInteractor.execute(false);
									syncProblemNotification.scheduleNow();
								}
								// The observer disposes itself after its single value or error.
								dispose();
							}

							@Override
							public void onError(Throwable e) {
								dispose();
							}
						});
			}
			// A success stores the timestamp used by isSyncTooRecent, resets the failure count,
			// re-enables auto sync and moves the problem notification a month ahead.
			if (success) {
				mSyncSettingsDataStore.setLastSuccessfulSyncTimestamp(System.currentTimeMillis());
				mSyncSettingsDataStore.setNumberOfFailedSyncs(0);
				mUpdateAutoSyncInteractor.execute(true);
				syncProblemNotification.scheduleNextMonth();
			}
			mSyncSettingsDataStore.setLastSyncResult(success ? SyncInterface.SyncResult.SUCCESSFUL : SyncInterface.SyncResult.FAILED,
					System.currentTimeMillis());
			trackResult(success, thrown);
		}
	}

	/**
	 * Emits the same start, error and failed-end sequence as a real session, so listeners see a
	 * complete failed session without the engine running.
	 */
	private void onFatalErrorBeforeSync(int level, int code) {
		mSyncMLListener.onSessionStarted();
		mSyncMLListener.onError(level, code, true, -1L);
		mSyncMLListener.onSessionEnded(false);
	}

	private boolean shouldSaveFile(boolean success) {
		// A cancelled run always saves. Otherwise only an unblocked run saves, and only if it
		// failed or CUSTOM_LOG_ONSUCCESS is set.
		return (mCancelled || (mBlocked == false && (success == false || CustomConstants.CUSTOM_LOG_ONSUCCESS)));
	}

	private void trackResult(boolean success, Exception thrown) {
		EventType eventType;
		if (mIsManualSync) {
			eventType = success ? EventType.SYNC_MANUAL_SUCCESS : EventType.SYNC_MANUAL_FAIL;
		} else {
			eventType = success ? EventType.SYNC_AUTO_SUCCESS : EventType.SYNC_AUTO_FAIL;
		}
		// Measured from logStart.
		long syncDuration = SystemClock.uptimeMillis() - mSyncStartTime;
		Bundle params = new Bundle();
		params.putString("value", Long.toString(syncDuration));
		if (!success && thrown != null) {
			// The exception text is cut to at most 80 characters; a 120-character toString keeps
			// its first 80.
			params.putString("item_name", thrown.toString().substring(0, Math.min(thrown.toString().length(), 80)));
		}
		GenericEvent event = Events.of(eventType).data(params)
				.addMagnetProperty(MagnetEventProperty.SYNC_SUCCESS, String.valueOf(success))
				.addMagnetProperty(MagnetEventProperty.SYNC_DURATION, String.valueOf(syncDuration))
				.build();
		mEventTracker.trackEvent(event);
	}

	private boolean isSyncTooRecent() {
		// Reads block the calling thread until the store emits. For example, a last success 600000
		// ms ago with a 900000 ms minimum interval counts as too recent.
		Long lastSuccessfulSyncTimestamp = mSyncSettingsDataStore.getLastSuccessfulSyncTimestamp().blockingFirst();

		// Measured against the last successful sync and compared with the configured minimum
		// interval in milliseconds.
		long timeSinceLastSyncMillis = System.currentTimeMillis() - lastSuccessfulSyncTimestamp;
		boolean tooRecent = timeSinceLastSyncMillis < mSyncSettingsDataStore.getMinSyncInterval().blockingFirst();
		if (tooRecent) {
			Log.i(TAG,
					"Too little time (" + timeSinceLastSyncMillis + " ms) "
							+ "has passed since last sync (" + new Date(lastSuccessfulSyncTimestamp) + ").");
		}
		return tooRecent;
	}
}
