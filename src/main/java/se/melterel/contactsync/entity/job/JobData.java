/*
 * Pairs a job tag with its Bundle of extras. Both are stored and returned exactly as passed,
 * without copying.
 */
package se.melterel.contactsync.entity.job;

import android.os.Bundle;

public class JobData {
    private final String mTag;
    private final Bundle mExtras;

    public JobData(String tag, Bundle extras) {
        mTag = tag;
        mExtras = extras;
    }

    public String getTag() {
        return mTag;
    }

    public Bundle getExtras() {
        return mExtras;
    }
}
