/*
 * Runs queued tasks one at a time on a dedicated thread. run takes a task and blocks until a token
 * request reports back. It then posts the task to a handler on the main looper, which calls
 * execute if a token was obtained and refreshFailed otherwise. Task callbacks therefore run on the
 * main thread in queue order.
 */
package se.melterel.contactsync.clientapi.domain;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import se.melterel.contactsync.clientapi.usecase.TokenInteractor;
import se.melterel.contactsync.commons.AbortableBlockingQueue;
import se.melterel.contactsync.log.Log;

public class TaskInbox implements Runnable {

    private static final String TAG = TaskInbox.class.getSimpleName();
    /**
     * Message codes that tell the main-thread handler which task method to call.
     */
    private static final int MESSAGE_POST_EXECUTE = 1;
    private static final int MESSAGE_POST_REFRESH_FAILED = 2;

    private AbortableBlockingQueue<TelenorConnectTask> mQueue;
    private TokenInteractor mTokenInteractor;
    private Handler mHandler;
    /**
     * Volatile because run clears it on the inbox thread while isRunning may be read from other
     * threads.
     */
    private volatile boolean mRunning = true;

    public TaskInbox(TokenInteractor tokenInteractor) {
        mQueue = new AbortableBlockingQueue<>();
        mTokenInteractor = tokenInteractor;
    }

    /**
     * run leaves its loop only when take yields null, so aborting the queue is the way to stop it.
     */
    public void abort(){
        Log.debug(TAG, "abort(): Cancelling inbox execution...");
        mQueue.abort();


    }

    public boolean isRunning() {
        return mRunning;
    }

    public void put(TelenorConnectTask task) {
        mQueue.put(task);
        Log.debug(TAG, "[INBOX] adding one to queue, " + mQueue.getSize() +
                " objects in queue");
    }

    public void run() {
        while (mRunning) {
            TelenorConnectTask data = mQueue.take();
            Message msg;
            if (data != null) {
                // The next task is not taken until this token check returns.
                boolean authorized = refreshBlocking();
                if (authorized){
                    msg = getHandler().obtainMessage(MESSAGE_POST_EXECUTE, data);
                } else {
                    msg = getHandler().obtainMessage(MESSAGE_POST_REFRESH_FAILED, data);
                }
                msg.sendToTarget();
            } else {
                mRunning = false;
            }
            Log.debug(TAG, "[INBOX] task executed,  " + mQueue.getSize() +
                    " objects in queue");
        }
    }

    /**
     * Created lazily; the main looper makes handleMessage run on the main thread.
     */
    private Handler getHandler() {
        if (mHandler == null)
            mHandler = new InternalHandler(Looper.getMainLooper());
        return mHandler;
    }

    private boolean refreshBlocking() {
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A list records the outcome because locals captured by the callback must be effectively
        // final. Only onSuccess adds to it, so an unauthorized, failed or interrupted wait gives
        // false.
        final List<Boolean> auths = new ArrayList<>();
        mTokenInteractor.getAccessToken(new TokenInteractor.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                auths.add(true);
                countDownLatch.countDown();
            }

            @Override
            public void onUnAuthorized() {
                countDownLatch.countDown();
            }

            @Override
            public void onFailed() {
                countDownLatch.countDown();
            }
        });
        try {
            // Blocks until one of the three callbacks counts down.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return auths.size() > 0;
    }

    private static class InternalHandler extends Handler {

        public InternalHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            TelenorConnectTask task = (TelenorConnectTask) message.obj;
            switch (message.what) {
                case MESSAGE_POST_EXECUTE:
                    task.execute();
                    break;
                case MESSAGE_POST_REFRESH_FAILED:
                    task.refreshFailed();
                    break;
            }
        }
    }
}
