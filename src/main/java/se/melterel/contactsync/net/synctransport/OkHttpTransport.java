/*
 * Sends sync requests as HTTP POSTs over OkHttp and hands back the response content as a stream.
 * initialize() must run first: it stores the server URL, takes a session id from a ;jsessionid=
 * path segment and points the ping behaviour at the URL. execute() writes each request into one
 * shared buffer, builds the POST with device headers, pauses ping around the call and wraps the
 * result. post() turns every IOException into RetryableNetworkException, and a subclass can
 * override it. clientFailed() reports errors to a separate endpoint, and destroy() stops ping,
 * cancels tagged calls and empties the connection pool.
 */
package se.melterel.contactsync.net.synctransport;

import android.text.TextUtils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import se.melterel.contactsync.commons.DirectOutputStream;
import se.melterel.contactsync.entity.Device;
import se.melterel.contactsync.exception.RetryableNetworkException;
import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.net.restclient.payload.ClientErrorSyncRequest;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;
import se.melterel.contactsync.repository.DeviceRepository;

public class OkHttpTransport implements Transport {
    private static final String TAG = OkHttpTransport.class.getSimpleName();
    private static final String JSESSIONID_PREFIX = ";jsessionid=";
    private static final String EMPTY_STRING = "";
    /**
     * Every execute() call reuses and resets this buffer, so one transport must not run two
     * executes at once; the argument is 1 * 1024 * 1024 = 1,048,576.
     */
    private final DirectOutputStream mBuffer = new DirectOutputStream(1 * 1024 * 1024);
    private final OkHttpClient mOkHttpClient;
    private final SyncServiceApi mSyncServiceApi;
    private final PingBehavior mPingBehavior;
    /**
     * Set by initialize() from the ;jsessionid= part of the URL path, and empty when there is
     * none; only the client error report uses it.
     */
    private String mSessionId;
    private String mUrl;
    /**
     * Every POST from buildPost carries this tag, so destroy() can find its queued and running
     * calls.
     */
    private static final String REQUEST_TAG = "request_tag";
    private final Device mDevice;


    public OkHttpTransport(OkHttpClient okHttpClient, SyncServiceApi syncServiceApi, DeviceRepository deviceRepository, PingBehavior pingBehavior) {
        mOkHttpClient = okHttpClient;
        mSyncServiceApi = syncServiceApi;
        mPingBehavior = pingBehavior;
        // The device is loaded once here, so the User-Agent and Cloud-ID headers reflect the
        // device as it was when the transport was built.
        mDevice = deviceRepository.loadDevice();
    }

    @Override
    public void initialize(String serverId) {
        mUrl = serverId;
        mSessionId = getSessionID(mUrl);
        mPingBehavior.setPingUrl(mUrl);
    }

    @Override
    public void destroy() {
        mPingBehavior.deschedule();
        // Cancelling before evicting stops tagged calls from taking new connections out of the
        // pool.
        cancelCallWithTag(mOkHttpClient, REQUEST_TAG);
        if (mOkHttpClient.connectionPool() != null) {
            mOkHttpClient.connectionPool().evictAll();
        }
    }

    protected okhttp3.Request.Builder buildPost(RequestBody requestBody) {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder()
                .url(mUrl)
                .addHeader("User-Agent", mDevice.getUserAgent())
                .post(requestBody).tag(REQUEST_TAG);

        // The Cloud-ID header is added only when a Firebase id is known; a null or empty id leaves
        // it out.
        if (!TextUtils.isEmpty(mDevice.getFirebaseId()))
            builder.addHeader("Cloud-ID", mDevice.getFirebaseId());

        return builder;
    }

    @Override
    public Response execute(final se.melterel.contactsync.net.synctransport.Request request) throws IOException, SyncException {
        if (request == null) {
            throw new IllegalArgumentException("Request must not be null");
        }

        // Enforces the call order: initialize() has to have set the URL before any request goes
        // out.
        if (TextUtils.isEmpty(mUrl)) {
            throw new IllegalStateException("Server url must be set via initialize()");
        }
        Log.debug(TAG, "execute request");


        // Clearing the buffer first means the body holds only this request's bytes, read as the
        // range offset to offset plus length of the buffer's array.
        mBuffer.reset();
        request.writeTo(mBuffer);


        // The request's mime type becomes the body's media type. If post() throws, the reschedule
        // below is not reached.
        okhttp3.Request okHttpRequest = buildPost(RequestBody.create(MediaType.parse(request.getMimeType()), mBuffer.getByteArray(), mBuffer.getOffset(), mBuffer.getLength())).build();

        // Disable ping before POST
        mPingBehavior.cancel();
        // Execute
        okhttp3.Response responce = post(okHttpRequest);
        // Enable ping after POST
        mPingBehavior.reschedule();

        // Callers see only the mime type and a content stream, and must close that stream to
        // release the response.
        se.melterel.contactsync.net.synctransport.Response transportResponce = new OkHttpResponseImpl(responce);

        return transportResponce;
    }

    @Override
    public int clientFailed(String exceptionMessage) {
        // Builds the error URL from the scheme, host and port of the sync URL; path and query are
        // dropped.
        HttpUrl url = HttpUrl.parse(mUrl);
        String clientFailedUrl = getClientFailedUrl(url, mSessionId);
        ClientErrorSyncRequest clientErrorSyncRequest = new ClientErrorSyncRequest();
        clientErrorSyncRequest.setSessionId(mSessionId);
        clientErrorSyncRequest.setErrorMessage(exceptionMessage);
        try {
            // Returns the HTTP status of the report, or -1 when the call throws an IOException.
            return mSyncServiceApi.clientFailed(clientFailedUrl, mDevice.getUserAgent(), mDevice.getDeviceId(), clientErrorSyncRequest)
                    .execute().code();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    protected okhttp3.Response post(okhttp3.Request okHttpRequest) throws IOException {
        okhttp3.Response response = null;
        // Execute request
        try {
            response = mOkHttpClient.newCall(okHttpRequest).execute();
        } catch (IOException e) {
            // Timeouts, unknown hosts and other IOExceptions all leave here as
            // RetryableNetworkException, with the original message kept in the text.
            throw new RetryableNetworkException("OkHttpClient failed to execute request, " + e.getMessage());
        }
        // Handle response
        if (response == null) {
            throw new RetryableNetworkException("Got null response");
        }

        return response;
    }

    protected static String getClientFailedUrl(HttpUrl url, String sessionId) {
        // Without a session id the path ends at clienterror with no ;jsessionid= suffix.
        String suffix = TextUtils.isEmpty(sessionId) ? EMPTY_STRING : JSESSIONID_PREFIX + sessionId;
        return new HttpUrl.Builder()
                .scheme(url.scheme())
                .host(url.host())
                .port(url.port())
                .addPathSegments("sync/server/clienterror" + suffix)
                .build()
                .toString();
    }

    protected static String getSessionID(String serverId) {
        final HttpUrl parsedUrl = TextUtils.isEmpty(serverId) ? null : HttpUrl.parse(serverId);
        String subPath = parsedUrl == null ? EMPTY_STRING : parsedUrl.encodedPath();
        if (subPath.contains(JSESSIONID_PREFIX)) {
            int startOfSessionId = subPath.indexOf(JSESSIONID_PREFIX) + JSESSIONID_PREFIX.length();
            return subPath.substring(startOfSessionId);
        }
        return EMPTY_STRING;
    }

    private static class OkHttpResponseImpl implements Response {
        private final okhttp3.Response mResponse;

        public OkHttpResponseImpl(okhttp3.Response response) {
            mResponse = response;
        }

        @Override
        public String getMimeType() {
            // Null when the server sends no Content-Type header.
            return mResponse.header("Content-Type");
        }

        @Override
        public InputStream getInputStream() throws IOException {
            ResponseBody body = mResponse.body();
            // A response without a body gives an IOException with no message instead of a stream.
            if (body != null) {
                InputStream inputStream = body.byteStream();
                return new OkHttpResponseStreamImpl(inputStream, body);
            }
            throw new IOException();
        }

    }

    /**
     * Closing this stream closes the ResponseBody first and then the wrapped stream, which the
     * finally block closes even if the first close throws.
     */
    private static class OkHttpResponseStreamImpl extends FilterInputStream {
        private final ResponseBody mResponseBody;

        public OkHttpResponseStreamImpl(InputStream in, ResponseBody responseBody) {
            super(in);
            mResponseBody = responseBody;
        }

        @Override
        public void close() throws IOException {
            try {
                mResponseBody.close();
            } finally {
                super.close();
            }
        }
    }

    /**
     * Looks through both the calls waiting in the dispatcher and those already running, and
     * cancels each one whose request tag equals the given tag.
     */
    private void cancelCallWithTag(OkHttpClient client, String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }

        for (Call call : client.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
        }
    }

}
