/*
 * Describes when a job may run: either immediately, or within a window between a start value and a
 * stop value. now() sets both window values to 0. window() leaves the immediate flag false and
 * does not check that start comes before stop.
 */
package se.melterel.contactsync.entity.job;

public class MyJobTrigger {

    boolean mTriggerNow;
    int startWindow;
    int stopWindow;

    public MyJobTrigger(boolean triggerNow, int startWindow, int stopWindow) {
        mTriggerNow = triggerNow;
        this.startWindow = startWindow;
        this.stopWindow = stopWindow;
    }

    public static MyJobTrigger now() {
        return new MyJobTrigger(true, 0, 0);
    }

    public static MyJobTrigger window(int startWindow, int stopWindow) {
        return new MyJobTrigger(false, startWindow, stopWindow);
    }

    public boolean isTriggerNow() {
        return mTriggerNow;
    }

    public int getStartWindow() {
        return startWindow;
    }

    public int getStopWindow() {
        return stopWindow;
    }
}
