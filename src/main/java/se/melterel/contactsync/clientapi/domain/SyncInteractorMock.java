/*
 * Simulates a sync without network access. execute starts a background thread that steps progress
 * from 0 to 99, one second apart, then reports success; abort interrupts that thread. Events pass
 * through a SyncTask wrapper that posts Messages to a main-looper SyncHandler, which calls the
 * caller's InteractorCallback on the main thread. A SyncResultEntity records whether the last run
 * succeeded and when, and each execute replaces the handler and thread fields.
 */
package se.melterel.contactsync.clientapi.domain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import se.melterel.contactsync.clientapi.entity.SyncResultEntity;
import se.melterel.contactsync.clientapi.usecase.InteractorCallback;
import se.melterel.contactsync.clientapi.usecase.SyncInteractor;

public class SyncInteractorMock implements SyncInteractor {
    private static final int SYNC_TASK_UPDATE = 1;
    private static final int SYNC_TASK_COMPLETE = 2;

    private SyncHandler mSyncHandler;
    private Thread mSyncThread;

    /**
     * Starts as a successful result with a last sync time of 0; updateSyncResult overwrites it
     * after each run.
     */
    private SyncResultEntity mSyncViewModel = new SyncResultEntity();

    public SyncInteractorMock() {
        mSyncViewModel.setLastSuccessfulSync(0L);
        mSyncViewModel.setSyncResultSuccess(true);
    }

    @Override
    public void execute(InteractorCallback<Void> listener) {
        mSyncHandler = new SyncHandler(Looper.getMainLooper());
        // Wraps the caller's callback so calls made on the background thread are re-posted to the
        // main thread.
        final SyncTask wrappedCallback = new SyncTask(listener);

        mSyncThread = new Thread(new Runnable() {

            @Override
            public void run() {
                int progress = 0;
                // Reports 0 through 99, one per second, so a full run takes about 100 seconds and
                // 100 itself is never sent as progress.
                while (progress < 100) {
                    wrappedCallback.onProgress(progress);

                    try {
                        // progress advances only after a full sleep; an interrupt during the sleep
                        // lands in the catch.
                        Thread.sleep(1000l);
                        progress += 1;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // On interrupt only the result entity is marked failed; the thread ends
                        // without sending a completion message.
                        updateSyncResult(false);
                        return;
                    }
                }

                updateSyncResult(true);
                // The Boolean true becomes the task's result, which SyncHandler turns into
                // onSuccess(null).
                wrappedCallback.onSuccess(true);
            }
        });
        mSyncThread.start();
    }

    private void updateSyncResult(boolean result) {
        mSyncViewModel.setSyncResultSuccess(result);
        if (result) {
            // The timestamp changes only on success, so a failed run keeps the previous success
            // time.
            mSyncViewModel.setLastSuccessfulSync(System.currentTimeMillis());
        }
    }

    @Override
    public void abort() {
        // Must follow execute, since mSyncThread is set only there; the interrupt takes effect at
        // the thread's current or next sleep.
        mSyncThread.interrupt();
    }

    private void handleState(SyncTask task, int state) {
        // Uses the handler created by the latest execute.
        Message m = mSyncHandler.obtainMessage(state, task);
        m.sendToTarget();
    }

    private class SyncHandler extends Handler {
        public SyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            SyncTask t = (SyncTask) msg.obj;

            switch (msg.what) {
                case SYNC_TASK_UPDATE:
                    int progress = t.getProgress();
                    t.getInteractorCallback().onProgress(progress);
                    break;

                case SYNC_TASK_COMPLETE:
                    // The unboxed result chooses the outcome; false gets the generic failure
                    // message.
                    if (t.getSyncResult()) {
                        t.getInteractorCallback().onSuccess(null);
                    } else {
                        t.getInteractorCallback().onFailure("Sync failed");
                    }
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private class SyncTask implements InteractorCallback<Boolean> {
        private boolean mSyncResult;
        private InteractorCallback<Void> mInteractorCallback;
        private int mProgress;

        private SyncTask(InteractorCallback<Void> interactorCallback) {
            mInteractorCallback = interactorCallback;
        }

        public boolean getSyncResult() {
            return mSyncResult;
        }

        public InteractorCallback<Void> getInteractorCallback() {
            return mInteractorCallback;
        }

        public int getProgress() {
            return mProgress;
        }

        @Override
        public void onSuccess(Boolean data) {
            mSyncResult = data;
            handleState(this, SYNC_TASK_COMPLETE);
        }

        @Override
        public void onFailure(String errorMsg) {
            // Reuses the completion message; with mSyncResult still at its default false, the
            // handler reports a failure.
            handleState(this, SYNC_TASK_COMPLETE);
        }

        @Override
        public void onProgress(int progress) {
            mProgress = progress;
            handleState(this, SYNC_TASK_UPDATE);
        }
    }
}
