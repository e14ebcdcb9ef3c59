/*
 * Describes one job to schedule: its tag, its trigger timing, its lifetime, whether it repeats,
 * its constraint, whether it should replace the current job, and its extras. Values are stored
 * exactly as passed, with no checks, so any of the object fields may be null.
 */
package se.melterel.contactsync.entity.job;

import android.os.Bundle;

public class JobRequest {

    private final String mTag;
    private final MyJobTrigger mTrigger;
    private final JobLifeTime mLifeTime;
    private final boolean mRecurring;
    private final JobConstraint mConstraint;
    private final boolean mShouldReplaceCurrent;
    private final Bundle mExtras;

    /**
     * The parameters follow the field order, and JobRequestBuilder.build passes its values in this
     * same order.
     */
    public JobRequest(String tag, MyJobTrigger trigger, JobLifeTime lifeTime, boolean recurring, JobConstraint constraint, boolean shouldReplaceCurrent, Bundle extras) {
        mTag = tag;
        mTrigger = trigger;
        mLifeTime = lifeTime;
        mRecurring = recurring;
        mConstraint = constraint;
        mShouldReplaceCurrent = shouldReplaceCurrent;
        mExtras = extras;
    }

    public String getTag() {
        return mTag;
    }

    public MyJobTrigger getTrigger() {
        return mTrigger;
    }

    public JobLifeTime getLifeTime() {
        return mLifeTime;
    }

    public boolean isRecurring() {
        return mRecurring;
    }

    public JobConstraint getConstraint() {
        return mConstraint;
    }

    public boolean shouldReplaceCurrent() {
        return mShouldReplaceCurrent;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
