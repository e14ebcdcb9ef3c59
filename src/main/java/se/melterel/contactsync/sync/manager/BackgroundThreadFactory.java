/*
 * Creates threads that set their own scheduling priority when they start, defaulting to the
 * Android background priority. The priority is applied inside run rather than at construction
 * because Process.setThreadPriority acts on the calling thread, so the new thread itself has to
 * call it.
 */
package se.melterel.contactsync.sync.manager;

import android.os.Process;

import java.util.concurrent.ThreadFactory;

public class BackgroundThreadFactory implements ThreadFactory {

    private final int mPriority;

    public BackgroundThreadFactory() {
        this(Process.THREAD_PRIORITY_BACKGROUND);
    }

    public BackgroundThreadFactory(final int priority) {
        mPriority = priority;
    }

    @Override
    public Thread newThread(final Runnable runnable) {
        return new BackgroundThread(mPriority, runnable);
    }

    static class BackgroundThread extends Thread {
        private final int mPriority;

        public BackgroundThread(final int priority, final Runnable runnable) {
            super(runnable);
            mPriority = priority;
        }

        @Override
        public void run() {
            Process.setThreadPriority(mPriority);
            super.run();
        }
    }
}
