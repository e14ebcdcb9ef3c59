/*
 * No-op PingBehavior: each method only writes its own name to the debug log under the class-name
 * tag, so no ping is ever scheduled or sent.
 */
package se.melterel.contactsync.net.synctransport.ping;

import android.util.Log;

public class NoPing implements PingBehavior {
    private final static String TAG = NoPing.class.getSimpleName();

    @Override
    public void reschedule() {
        Log.d(TAG, "reschedule");
    }

    @Override
    public void deschedule() {
        Log.d(TAG, "deschedule");
    }

    @Override
    public void cancel() {
        Log.d(TAG, "cancel");
    }

    @Override
    public void setPingUrl(String url) {
        Log.d(TAG, "setPingUrl");
    }
}
