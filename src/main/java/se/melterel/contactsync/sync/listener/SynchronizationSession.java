/*
 * Records per-session sync statistics: counts of received and sent items for each operation kind,
 * an ordered list of error and message events, and a success flag. Callers reset it with start(),
 * feed it through the add methods while a sync runs, and read totals and the first recorded error
 * afterwards. Reads of the event list and the counters lock the list or the current counter
 * object.
 */
package se.melterel.contactsync.sync.listener;

import java.util.ArrayList;
import java.util.List;

public class SynchronizationSession {
    private static final String TAG = "SYNCML/UI/SESSION";

    /**
     * Holds errors and messages in arrival order, so index 0 is the earliest entry, which
     * getLastErrorAsHttpErrorCode reads.
     */
    private final List<Event> mEvents = new ArrayList<>();
    /**
     * Not final because start() swaps in a fresh instance, so readers lock whichever Counter is
     * current at that moment.
     */
    private Counter mCounter = new Counter();
    private boolean mSuccessful;

    public int getReceived() {
        int res = 0;
        synchronized (mCounter) {
            res += mCounter.getReceived();
        }
        return res;
    }

    public int getSent() {
        int res = 0;
        synchronized (mCounter) {
            res += mCounter.getSent();
        }
        return res;
    }

    /**
     * Returns -1 when there are no events, and otherwise the low 16 bits of the first event's
     * code; for example 0x12345 becomes 0x2345. A message event stores code 0, so if a message was
     * added first the result is 0.
     */
    public int getLastErrorAsHttpErrorCode() {
        int value = -1;
        synchronized (mEvents) {
            if (mEvents.size() > 0) {
                Event event = mEvents.get(0);
                value = event.mErrorCode & 0xffff;
            }
        }
        return value;
    }

    // Item types: 0 = insert, 1 = update, 2 = delete, 3 = move, 4 = copy
    public void addReceivedItems(int type, int items) {
        switch (type) {
            case 0:
                mCounter.mRxInserts += items;
                break;
            case 4:
                mCounter.mRxCopys += items;
                break;
            case 2:
                mCounter.mRxDeletes += items;
                break;
            case 3:
                mCounter.mRxMoves += items;
                break;
            case 1:
                mCounter.mRxUpdates += items;
                break;
        }
    }

    /**
     * Uses the same kind mapping as addReceivedItems, applied to the sent counters.
     */
    public void addSentItems(int type, int items) {
        switch (type) {
            case 0:
                mCounter.mTxInserts += items;
                break;
            case 4:
                mCounter.mTxCopys += items;
                break;
            case 2:
                mCounter.mTxDeletes += items;
                break;
            case 3:
                mCounter.mTxMoves += items;
                break;
            case 1:
                mCounter.mTxUpdates += items;
                break;
        }
    }

    public void addError(int errorLevel, int errorCode, boolean fatal, long messageID) {
        synchronized (mEvents) {
            mEvents.add(new Event(errorLevel, errorCode, fatal, messageID));
        }
    }

    public void addMessage(String message) {
        synchronized (mEvents) {
            mEvents.add(new Event(message));
        }
    }

    public void setSuccessful(boolean isSuccess) {
        mSuccessful = isSuccess;
    }

    public boolean isSuccessful() {
        return mSuccessful;
    }

    /**
     * Clears the success flag and the events and replaces the counter, so totals from an earlier
     * run start again at zero.
     */
    public void start() {
        mSuccessful = false;
        mEvents.clear();
        mCounter = new Counter();
    }

    static final class Counter {
        public int mTxInserts;
        public int mTxUpdates;
        public int mTxDeletes;
        public int mTxMoves;
        public int mTxCopys;
        public int mRxInserts;
        public int mRxUpdates;
        public int mRxDeletes;
        public int mRxMoves;
        public int mRxCopys;

        public int getReceived() {
            return mRxDeletes + mRxUpdates + mRxInserts + mRxMoves + mRxCopys;
        }

        public int getSent() {
            return mTxDeletes + mTxUpdates + mTxInserts + mTxMoves + mTxCopys;
        }
    }

    /**
     * Either an error (level, code, fatal flag, id) or a plain message; message events use level
     * 0, code 0, not fatal and id -1.
     */
    static final class Event {
        public final int mErrorCode;
        public final boolean mFatal;
        public final int mErrorLevel;
        public final long mErrorId;
        public String mMessage;

        public Event(int errorLevel, int errorCode, boolean fatal, long id) {
            mErrorCode = errorCode;
            mErrorLevel = errorLevel;
            mErrorId = id;
            mFatal = fatal;
        }

        public Event(String message) {
            this(0, 0, false, -1);
            mMessage = message;
        }
    }
}
