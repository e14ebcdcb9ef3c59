// Stand-in for com.google.firebase:firebase-config (Remote Config), which the registry does not
// serve: only the members the app calls. There is no server: fetch and activate always succeed;
// a value is there only when a test has set it with setRemoteValueForTest, otherwise getString
// answers "" (Remote Config's default for a missing key).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mRemote = new HashMap<>();
    private final Map<String, String> mFetched = new HashMap<>();
    private final Map<String, String> mActive = new HashMap<>();
    private final FirebaseRemoteConfigInfo mInfo = new FirebaseRemoteConfigInfo(new FirebaseRemoteConfigSettings());

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return mInfo;
    }

    /** Takes the values the (stand-in) server holds; they apply after activate(). */
    public synchronized Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // The interval is ignored here and every fetch takes the current values, whereas Remote
        // Config serves values fetched within the interval from its cache.
        mFetched.clear();
        mFetched.putAll(mRemote);
        return Tasks.forResult(null);
    }

    /** Makes the fetched values the active ones; true when they changed. */
    public synchronized Task<Boolean> activate() {
        boolean changed = !mActive.equals(mFetched);
        mActive.clear();
        mActive.putAll(mFetched);
        return Tasks.forResult(changed);
    }

    public synchronized String getString(String key) {
        String value = mActive.get(key);
        return value == null ? "" : value;
    }

    /** For tests only: the value the server answers for key from the next fetch on. */
    public synchronized void setRemoteValueForTest(String key, String value) {
        mRemote.put(key, value);
    }
}
