/*
 * Runs a sync through SyncInterface and reports its progress and result to one InteractorCallback
 * on the main thread. execute checks the network, registers a SyncTask listener and starts the
 * sync. The listener's events, from whatever thread they arrive on, become Messages for a
 * SyncHandler on the main looper, which calls the stored callback. Completion and abort run
 * cleanUp, which drops pending messages, removes the listeners and clears the callback, so later
 * events are ignored. The handler and callback fields are shared state that each execute replaces.
 */
package se.melterel.contactsync.clientapi.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import se.melterel.contactsync.clientapi.sync.SyncAdapter;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.clientapi.usecase.InteractorCallback;
import se.melterel.contactsync.clientapi.usecase.SyncInteractor;
import se.melterel.contactsync.commons.Network;
import se.melterel.contactsynclibrary.R;

public class SyncInteractorImpl implements SyncInteractor {
    /**
     * Message.what codes sent from SyncTask to SyncHandler.
     */
    private static final int SYNC_TASK_STARTED = 0;
    private static final int SYNC_TASK_UPDATE = 1;
    private static final int SYNC_TASK_COMPLETE = 2;
    private static final int SYNC_TASK_FAILED_START = -1;

    private final Context mContext;
    private final SyncInterface mSyncInterface;
    private SyncHandler mSyncHandler;
    private InteractorCallback<Void> mCallback;

    public SyncInteractorImpl(Context context, SyncInterface syncInterface) {
        mContext = context;
        mSyncInterface = syncInterface;
    }

    @Override
    public void execute(InteractorCallback<Void> listener) {
        // Without a network the listener fails synchronously, and no handler or listener is set
        // up.
        if (!hasNetworkConnection()){
            listener.onFailure(mContext.getString(R.string.sync_event_transport_no_network_friendly));
            return;
        }

        // Bound to the main looper so callback methods run on the main thread, whichever thread
        // SyncInterface reports from.
        mSyncHandler = new SyncHandler(Looper.getMainLooper());
        // The listener and callback are both in place before startSync is called.
        mSyncInterface.addSyncListener(new SyncTask());
        mCallback = listener;
        mSyncInterface.startSync(true);
    }

    private boolean hasNetworkConnection() {
        return Network.isNetworkAvailable(mContext);
    }

    @Override
    public void abort() {
        mSyncInterface.cancelSync();
        // cleanUp clears the handler and callback, so events that arrive after cancelSync are
        // dropped.
        cleanUp();
    }

    private void cleanUp() {
        if(mSyncHandler!=null) {
            // drop pending messages so none reach the cleared callback
            mSyncHandler.removeCallbacksAndMessages(null);
            // With the field null, handleState discards later listener events.
            mSyncHandler = null;
        }
        mSyncInterface.removeSyncListeners();
        mCallback = null;
    }

    private void handleState(SyncTask task, int state) {
        // Read once into a local so the null check and obtainMessage use the same handler even if
        // cleanUp clears the field in between.
        SyncHandler handler = mSyncHandler;
        if (handler == null) {
            return;
        }
        // The task itself travels as msg.obj so the handler can read its progress or result.
        Message m = handler.obtainMessage(state, task);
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

                case SYNC_TASK_STARTED:
                    // Sync start is reported as progress 0.
                    mCallback.onProgress(0);
                    break;

                case SYNC_TASK_UPDATE:
                    // Reads the task's latest mProgress when the message is handled, which may be
                    // newer than the value that queued this message.
                    int progress = t.getProgress();
                    mCallback.onProgress(progress);
                    break;

                case SYNC_TASK_COMPLETE:
                    // Every result other than SUCCESSFUL is reported with the same no-network
                    // message; the stored HTTP error code is not passed to the callback.
                    if(t.getSyncResult() == SyncInterface.SyncResult.SUCCESSFUL) {
                        mCallback.onSuccess(null);
                    } else {
                        mCallback.onFailure(mContext.getString(R.string.sync_event_transport_no_network_friendly));
                    }

                    // Runs after the callback, so mCallback is still set when it is invoked.
                    cleanUp();
                    break;

                case SYNC_TASK_FAILED_START:
                    // A failed start does not call cleanUp, so the handler, listener and callback
                    // stay set afterwards.
                    mCallback.onFailure(mContext.getString(R.string.sync_event_transport_no_network_friendly));
                    break;


                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * Listener given to SyncInterface: it records progress and result on itself and forwards each
     * event to the main-thread handler through handleState.
     */
    private class SyncTask extends SyncAdapter {

        private int mProgress;
        private SyncInterface.SyncResult mSyncResult;
        private int mHttpErrorCode;

        public int getHttpErrorCode() {
            return mHttpErrorCode;
        }

        public SyncInterface.SyncResult getSyncResult() {
            return mSyncResult;
        }

        public int getProgress() {
            return mProgress;
        }

        @Override
        public void onProgress(int percentage) {
            mProgress = percentage;
            handleState(this, SYNC_TASK_UPDATE);
        }

        @Override
        public void onSyncFailedToStart(SyncInterface.SyncError error) {
            handleState(this, SYNC_TASK_FAILED_START);
        }

        @Override
        public void onSyncComplete(SyncInterface.SyncResult syncResult, int httpErrorCode) {
            mSyncResult = syncResult;
            mHttpErrorCode = httpErrorCode;
            handleState(this, SYNC_TASK_COMPLETE);
        }

        @Override
        public void onSyncStarting() {
            handleState(this, SYNC_TASK_STARTED);
        }
    }
}
