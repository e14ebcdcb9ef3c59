/*
 * Decorates another sync with simulated progress. The wrapped sync's percentages and completion
 * feed a progress simulator, and the simulator's output drives the caller's callback. Success
 * reaches the caller only when the simulator reports 100, while a failure stops the simulator and
 * passes straight through.
 */
package se.melterel.contactsync.clientapi.usecase;

import se.melterel.contactsync.clientapi.sync.SyncProgressSimulator;

public class SyncInteractorAnimated implements SyncInteractor {
	private final SyncInteractor mSyncInteractor;
	private final SyncProgressSimulator mSyncProgressSimulator;

	public SyncInteractorAnimated(final SyncInteractor syncInteractor, final SyncProgressSimulator syncProgressSimulator) {
		mSyncInteractor = syncInteractor;
		mSyncProgressSimulator = syncProgressSimulator;
	}

	@Override
	public void execute(final InteractorCallback<Void> callback) {
		final Boolean[] syncResultEntity = new Boolean[]{null};

		mSyncProgressSimulator.startSimulating(new SyncProgressSimulator.SimulatedProgressListener() {
			@Override
			public void onSimulatedProgress(int progress) {
				// At 100 the caller gets onSuccess instead of onProgress, so onProgress(100) is
				// never forwarded.
				if (progress == 100) {
					callback.onSuccess(null);
					return;
				}

				callback.onProgress(progress);
			}
		});
		mSyncInteractor.execute(new InteractorCallback<Void>() {
			@Override
			public void onSuccess(Void data) {
				mSyncProgressSimulator.setCompletedSuccessfully();
				syncResultEntity[0] = Boolean.TRUE;
			}

			@Override
			public void onFailure(String errorMsg) {
				mSyncProgressSimulator.stopSimulating();
				callback.onFailure(errorMsg);
			}

			@Override
			public void onProgress(int progressPercent) {
				mSyncProgressSimulator.onProgress(progressPercent);
			}
		});
	}

	@Override
	public void abort() {
		// Abort goes only to the wrapped sync; the simulator is not stopped here.
		mSyncInteractor.abort();
	}
}
