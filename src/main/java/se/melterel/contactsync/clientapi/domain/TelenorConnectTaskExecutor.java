/*
 * Owns one inbox and the thread running it. Construction starts them, start replaces any running
 * pair, and destroy aborts the inbox and waits for its thread. addTask forwards tasks only while
 * that thread is alive.
 */
package se.melterel.contactsync.clientapi.domain;

import se.melterel.contactsync.clientapi.usecase.TokenInteractor;

public class TelenorConnectTaskExecutor {

    private static final String TAG = TelenorConnectTaskExecutor.class.getSimpleName();
    private final TokenInteractor mTokenInteractor;

    private TaskInbox mTaskInbox;
    private Thread mTaskInboxThread;

    public TelenorConnectTaskExecutor(TokenInteractor tokenInteractor) {
        mTokenInteractor = tokenInteractor;
        start();
    }

    public void start() {
        // Stops the old thread first, so at most one inbox runs per executor.
        if (isRunning()) destroy();
        mTaskInbox = new TaskInbox(mTokenInteractor);
        mTaskInboxThread = new Thread(mTaskInbox);
        mTaskInboxThread.start();
    }

    private boolean isRunning() {
        return mTaskInboxThread != null && mTaskInboxThread.isAlive();
    }

    public void destroy() {
        if (isRunning()) {
            mTaskInbox.abort();
            try {
                // Waits for run to leave its loop before the thread reference is dropped.
                mTaskInboxThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mTaskInboxThread = null;
        }
    }

    public void addTask(TelenorConnectTask task) {
        // Tasks added while no thread is alive are dropped without notice.
        if (isRunning()) {
            mTaskInbox.put(task);
        }
    }
}
