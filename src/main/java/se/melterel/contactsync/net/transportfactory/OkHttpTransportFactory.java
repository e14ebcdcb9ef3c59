/*
 * Builds a fresh sync transport each time newInstance is called. It wires the OkHttp client,
 * SyncServiceApi, device repository, event tracker and ping behavior given at construction into a
 * RetryingOkHttpTransport. Every transport from one factory shares those same objects, including
 * the client's cookie jar. That jar is emptied before each new transport is made.
 */
package se.melterel.contactsync.net.transportfactory;

import okhttp3.OkHttpClient;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.net.restclient.ClearableCookieJar;
import se.melterel.contactsync.net.synctransport.OkHttpTransport;
import se.melterel.contactsync.net.synctransport.RetryingOkHttpTransport;
import se.melterel.contactsync.net.synctransport.SyncServiceApi;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;
import se.melterel.contactsync.repository.DeviceRepository;

public class OkHttpTransportFactory implements TransportFactory {
    private final OkHttpClient mOkHttpClient;
    private final DeviceRepository mDeviceRepository;
    private final PingBehavior mPingBehavior;
    private final SyncServiceApi mSyncServiceApi;
    private final EventTracker mEventTracker;

    public OkHttpTransportFactory(OkHttpClient okHttpClient,
                                  DeviceRepository deviceRepository,
                                  PingBehavior pingBehavior,
                                  SyncServiceApi syncServiceApi,
                                  EventTracker eventTracker) {
        mOkHttpClient = okHttpClient;
        mDeviceRepository = deviceRepository;
        mPingBehavior = pingBehavior;
        mSyncServiceApi = syncServiceApi;
        mEventTracker = eventTracker;
    }

    /**
     * Requires the client's cookie jar to be a ClearableCookieJar; any other jar makes the cast
     * throw ClassCastException before a transport is built.
     */
    @Override
    public OkHttpTransport newInstance() {
        // Clear cookies left from a previous sync session so a new session starts.
        ((ClearableCookieJar) mOkHttpClient.cookieJar()).clearCookies();

        return new RetryingOkHttpTransport(mOkHttpClient, mSyncServiceApi, mDeviceRepository, mEventTracker, mPingBehavior);
    }
}
