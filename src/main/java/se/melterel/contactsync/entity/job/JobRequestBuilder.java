/*
 * Collects the parts of a JobRequest one at a time and creates the request in build(). Parts that
 * are never set stay null and booleans stay false. Extras start as an empty Bundle, and this
 * builder adds only string values to it.
 */
package se.melterel.contactsync.entity.job;

import android.os.Bundle;

public class JobRequestBuilder {

    private String mTag;
    private MyJobTrigger mTrigger;
    private JobLifeTime mLifeTime;
    private boolean mRecurring;
    private JobConstraint mConstraint;
    private boolean mReplaceCurrent;
    /**
     * The Bundle is created once per builder and passed to every built request by reference.
     * Extras added after build() therefore also appear in requests that were already built.
     */
    private Bundle mExtras = new Bundle();

    public JobRequestBuilder setTag(String tag) {
        mTag = tag;
        return this;
    }

    public JobRequestBuilder setTrigger(MyJobTrigger trigger) {
        mTrigger = trigger;
        return this;
    }

    public JobRequestBuilder setLifeTime(JobLifeTime lifeTime) {
        mLifeTime = lifeTime;
        return this;
    }

    public JobRequestBuilder setRecurring(boolean recurring) {
        mRecurring = recurring;
        return this;
    }

    public JobRequestBuilder setConstraint(JobConstraint constraint) {
        this.mConstraint = constraint;
        return this;
    }

    public JobRequestBuilder setReplaceCurrent(boolean replaceCurrent) {
        mReplaceCurrent = replaceCurrent;
        return this;
    }

    /**
     * Adding a key that is already present overwrites its earlier value.
     */
    public JobRequestBuilder addStringExtra(String key, String value) {
        mExtras.putString(key, value);
        return this;
    }

    /**
     * Performs no checks, so a request with no tag or trigger can still be built.
     */
    public JobRequest build() {
        return new JobRequest(mTag, mTrigger, mLifeTime, mRecurring, mConstraint, mReplaceCurrent, mExtras);
    }
}
