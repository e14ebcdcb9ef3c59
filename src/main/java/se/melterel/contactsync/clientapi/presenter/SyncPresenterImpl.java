/*
 * Runs one sync at a time through SyncInteractor and reports it to a SyncView. startSync sets a
 * busy flag and starts the interactor. The first progress report also announces the start, each
 * report shows its progress, and success or failure updates the view and then clears the flag.
 * abortSync asks the interactor to stop and clears the flag at once. While the view is null, each
 * view update logs a warning and does nothing.
 */
package se.melterel.contactsync.clientapi.presenter;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

import se.melterel.contactsync.clientapi.usecase.InteractorCallback;
import se.melterel.contactsync.clientapi.usecase.SyncInteractor;
import se.melterel.contactsync.clientapi.view.SyncView;

public class SyncPresenterImpl implements SyncPresenter {

    private static final String TAG = SyncPresenterImpl.class.getSimpleName();
    private final SyncInteractor mSyncInteractor;

    private SyncView mSyncView;
    /**
     * True from startSync until a success, a failure or an abort; isSyncing reports this value.
     */
    private boolean mIsSyncing;

    /**
     * @param syncInteractor to perform sync operations on.
     */
    public SyncPresenterImpl(SyncInteractor syncInteractor) {
        mSyncInteractor = syncInteractor;
    }

    @Override
    public void setSyncView(SyncView syncView) {
        mSyncView = syncView;
    }


    @Override
    public void destroy() {
        mSyncView = null;
    }

    @Override
    public void startSync(Context context) {
        // A second call while a sync is busy shows a failed start on the view instead of starting
        // another run.
        if (mIsSyncing) {
            showSyncFailedToStart("Sync is already running");
            return;
        }
        mIsSyncing = true;
        runSync();
    }

    private void runSync() {
        // A new flag is made for each run, so each sync announces its start once. An AtomicBoolean
        // is used because the anonymous callback cannot reassign a captured local variable but can
        // change this object.
        final AtomicBoolean notifySyncStart = new AtomicBoolean(true);
        mSyncInteractor.execute(new InteractorCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                showResultView(true);
                mIsSyncing = false;
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure during the run uses the same view method as a start that was refused.
                showSyncFailedToStart(errorMsg);
                mIsSyncing = false;
            }

            @Override
            public void onProgress(int progress) {
                // getAndSet returns true only on the first progress report. For example, reports
                // of 10, 20 and 30 call showSyncStarted once, just before progress 10 is shown.
                if (notifySyncStart.getAndSet(false)) {
                    showSyncStarted();
                }
                showSyncProgress(progress);
            }
        });
    }

    private void showSyncProgress(int progress) {
        if (mSyncView == null) {
            Log.w(TAG, "Did you forget to set the view?");
            return;
        }

        mSyncView.showSyncProgress(progress);
    }

    private void showResultView(boolean success) {
        if (mSyncView == null) {
            Log.w(TAG, "Did you forget to set the view?");
            return;
        }

        mSyncView.showResultView(success);
    }

    private void showSyncFailedToStart(String error) {
        if (mSyncView == null) {
            Log.w(TAG, "Did you forget to set the view?");
            return;
        }

        mSyncView.showSyncFailedToStart(error);
    }

    private void showSyncStarted() {
        if (mSyncView == null) {
            Log.w(TAG, "Did you forget to set the view?");
            return;
        }

        mSyncView.showSyncStarted();
    }

    @Override
    public void abortSync() {
        // The flag is cleared right after the abort is requested, without waiting for a callback,
        // so startSync accepts a new run at once.
        mSyncInteractor.abort();
        this.mIsSyncing = false;
    }

    @Override
    public boolean isSyncing() {
        return mIsSyncing;
    }
}
