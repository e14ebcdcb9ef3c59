package se.melterel.contactsync.log;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>TelvivikClientLogger provides a way to collect data via the addMessage() method.<br/>
 * The data is stored in a List; once the list reaches its size limit the oldest line is dropped</p>
 */
public class TelvivikClientLogger implements ClientLogger {

    /**
     * Default cap on kept lines; setMaxNumberOfLines can change it.
     */
    private static final Integer MAX_NUMBER_OF_LINES = 1000;
    private final List<String> mLogData = new ArrayList<>();
    private final Date mTimeStamp = new Date();

    private Long mStartTime = 0L;
    private boolean mIsStarted;
    private int maxLines = MAX_NUMBER_OF_LINES;


    public TelvivikClientLogger() {
    }

    public void setMaxNumberOfLines(int nbrLines) {
        maxLines = nbrLines;
    }

    /**
     * Returns the live list, not a copy, so later messages or clear() change what the caller
     * holds.
     */
    public List<String> getLog() {
        return mLogData;
    }

    @Override
    public void startLogger() {
        mIsStarted = true;
        // The start time is reset on each start and later names the saved log file.
        mStartTime = System.currentTimeMillis();
    }

    @Override
    public void stopLogger() {
        mIsStarted = false;
    }

    @Override
    public boolean isStarted() {
        return mIsStarted;
    }

    @Override
    public void addMessage(String tag, String message) {
        // Messages are ignored while the logger is stopped.
        if (mIsStarted) {
            // At the cap the oldest line is removed first, so the list stays at maxLines.
            if (mLogData.size() >= maxLines) {
                mLogData.remove(0);
            }
            // One Date is reused and its text is captured by the concatenation at once, so earlier
            // lines keep their own times.
            mTimeStamp.setTime(System.currentTimeMillis());
            mLogData.add(mTimeStamp + "; " + tag + "; " + message);
        }
    }

    @Override
    public long getStartTime() {
        return mStartTime;
    }

    public void clear() {
        mLogData.clear();
    }
}
