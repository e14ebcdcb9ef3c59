/*
 * A thread-safe FIFO queue whose take() blocks until an item arrives and which can be aborted so
 * that waiting consumers return null. One shared monitor guards the list: put() appends and wakes
 * all waiters, while abort() sets the flag and wakes them to exit.
 */
package se.melterel.contactsync.commons;

import java.util.LinkedList;

import se.melterel.contactsync.log.Log;

public class AbortableBlockingQueue<T> {

    private static final String TAG = AbortableBlockingQueue.class.getSimpleName();

    private LinkedList<T> mQueue;
    private volatile boolean mAborted;
    private String mName;

    public AbortableBlockingQueue(String name) {
        mQueue = new LinkedList<T>();
        mAborted = false;
        mName = name;
    }

    public AbortableBlockingQueue() {
        this("");
    }

    /**
     * Returns null at once if already aborted, even with items queued. Interrupts are logged and
     * swallowed, so only an item or abort() ends the wait.
     */
    public synchronized T take() {
        if (mAborted) {
            return null;
        }
        while (mQueue.isEmpty()) {
            try {
                wait();
            } catch (InterruptedException e) {
                Log.debug(TAG, "[QUEUE " + mName + "] Wait was interrupted");
            }
            // Woken takers recheck, so a taker that finds items after abort still drains them.
            if (mQueue.isEmpty() && mAborted) {
                return null;
            }
        }
        return mQueue.removeFirst();
    }

    /**
     * Null items and items put after abort are dropped silently.
     */
    public synchronized void put(T object) {
        if (object != null && !mAborted) {
            mQueue.addLast(object);
            notifyAll();
        }
    }

    public synchronized void abort() {
        mAborted = true;
        notifyAll();
    }

    public synchronized boolean isEmpty() {
        return mQueue.isEmpty();
    }

    public synchronized int getSize() {
        return mQueue.size();
    }
}
