/*
 * Pings a URL through SyncServiceApi on its own HandlerThread, which the constructor starts.
 * reschedule posts the ping task 40 seconds out, and each successful ping posts the next one. The
 * chain stops on a failed response, an IOException, an unset URL, or a call to cancel or
 * deschedule. Both of those only remove the pending task and do not interrupt a ping already
 * running.
 */
package se.melterel.contactsync.net.synctransport.ping;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.io.IOException;

import se.melterel.contactsync.net.synctransport.SyncServiceApi;

public class Ping implements PingBehavior {
    private PingHandler mPingHandler;
    private SyncServiceApi mSyncServiceApi;
    private String mUrl;

    public Ping(SyncServiceApi syncServiceApi) {
        mSyncServiceApi = syncServiceApi;
        HandlerThread pingThread = new HandlerThread("PingThread");
        pingThread.start();
        mPingHandler = new PingHandler(pingThread.getLooper());
    }

    @Override
    public void setPingUrl(String url) {
        mUrl = url;
    }

    @Override
    public void reschedule() {
        mPingHandler.reschedule();
    }

    @Override
    public void deschedule() {
        mPingHandler.cancel();
    }

    @Override
    public void cancel() {
        mPingHandler.cancel();
    }

    private class PingHandler extends Handler {
        /**
         * 1000 * 40 = 40,000 ms, used both before the first ping and between later pings.
         */
        private static final int INTERVAL = 1000 * 40;

        Runnable mHandlerTask = new Runnable() {
            @Override
            public void run() {
                if (mUrl == null) {
                    return;
                }

                try {
                    // execute blocks the ping thread until the response arrives; cancel here
                    // resolves to PingHandler.cancel, which drops any other copy of the task still
                    // queued.
                    if (!mSyncServiceApi.ping(mUrl).execute().isSuccessful()) {
                        cancel();
                        return;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    cancel();
                    return;
                }

                postDelayed(this, INTERVAL);
            }
        };

        public PingHandler(Looper looper) {
            super(looper);
        }

        void reschedule() {
            // Removing first keeps at most one queued task, so repeated reschedule calls restart
            // the 40 s wait instead of stacking pings.
            cancel();
            postDelayed(mHandlerTask, INTERVAL);
        }

        void cancel() {
            removeCallbacks(mHandlerTask);
        }
    }
}
