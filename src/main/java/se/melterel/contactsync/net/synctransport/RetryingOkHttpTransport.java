package se.melterel.contactsync.net.synctransport;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.SSLException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.apache.http.conn.ConnectTimeoutException;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.exception.RetryableNetworkException;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;
import se.melterel.contactsync.repository.DeviceRepository;

/**
 * Retries the POST up to MAX_NUMBER_OF_RETRIES times on network errors or HTTP 503, adding a
 * retry=N query parameter to each attempt.
 */
public class RetryingOkHttpTransport extends OkHttpTransport {
    private static final String TAG = RetryingOkHttpTransport.class.getSimpleName();
    protected static final String BACKOFF_PARAMETER = "backoff";
    protected static final String BACKOFF_PARAMETER_VALUE = "dobackoff";
    /**
     * Number of tries before the POST to the HTTP Client fails/returns.
     */
    private static final int MAX_NUMBER_OF_RETRIES = 5;
    /**
     * Exponential backoff start value in millis, the time between retries is exponential. To avoid
     * too large retry times, see {@link #MAX_BACKOFF_MS}.
     */
    private static final long START_BACKOFF_MS = 5 * 1000;
    /**
     * Backed off values is below this value (just below), but it will not grow do a large value,
     * i.e. is highest wanted backoff-time.
     */
    private static final long MAX_BACKOFF_MS = 40 * 1000;
    /**
     * Constant backoff (not exponential, i.e. no increasing).
     */
    protected static final long CONSTANT_BACKOFF_MILLIS = START_BACKOFF_MS;
    /**
     * Set when the server URL has backoff=dobackoff; the first POST is then delayed by one
     * constant backoff.
     */
    private boolean mShouldDelaySending;
    private long mBackoffMs;
    /**
     * Temporary HTTP error codes when retrying is worth a try.
     */
    private static final Set<Integer> HTTP_RETRY_ERROR_CODES = new HashSet<Integer>(Collections.singletonList(503));
    private final EventTracker mEventTracker;

    public RetryingOkHttpTransport(OkHttpClient okHttpClient, SyncServiceApi syncServiceApi, DeviceRepository deviceRepository, EventTracker eventTracker, PingBehavior pingBehavior) {
        super(okHttpClient, syncServiceApi, deviceRepository, pingBehavior);
        mEventTracker = eventTracker;
    }

    @Override
    public void initialize(String serverId) {
        super.initialize(serverId);
        // Check if we should add backoff-parameter
        if (containsBackoffParameter(serverId)) {
            mShouldDelaySending = true;
        }
    }

    /**
     * Returns HTTP response or throws exception. Retries <code>max_number_of_retries</code> times
     * on failures, e.g. UnknownHostException or retryable HTTP error codes,
     *
     * @param request request to execute using HTTPClient.
     * @return HTTP response from OkHttpClient.
     * @throws IOException after failed retries.
     */
    @Override
    protected okhttp3.Response post(okhttp3.Request request) throws IOException {
        okhttp3.Response response = null;
        String exceptionMessage = "";
        int retriesTaken = 0;
        // Backoff
        mBackoffMs = START_BACKOFF_MS;
        do {
            try {
                // See if we need to add backoff-parameter
                delayPostIfRequired();
                // The first attempt is sent with retry=0; retriesTaken counts failed attempts.
                response = super.post(appendRetryParameter(request, retriesTaken)); // add retry and execute
            } catch (SocketTimeoutException e) {
                Log.warn(TAG, "Got SocketTimeoutException, retry...");
                exceptionMessage = e.getMessage();
                retriesTaken++;
            } catch (ConnectTimeoutException e) {
                Log.warn(TAG, "Got ConnectTimeoutException, retry...");
                exceptionMessage = e.getMessage();
                retriesTaken++;
            } catch (SSLException e) {
                // Check for hanshake errors, e.g. cert file problems
                final String sslExceptionMessage = e.getMessage();
                // A hostname mismatch will not go away on retry, so it is rethrown at once.
                if (sslExceptionMessage != null && sslExceptionMessage.contains("hostname in certificate")) {
                    throw e;
                }
                Log.warn(TAG, "Got SSLException, probably switching networks, retry...");
                exceptionMessage = e.getMessage();
                if (!exponentialBackoff()) {
                    break;
                }
                retriesTaken++;
            } catch (UnknownHostException e) {
                Log.warn(TAG, "Got UnknownHostException, lost network, retry...");
                exceptionMessage = e.getMessage();
                if (!exponentialBackoff()) {
                    break;
                }
                retriesTaken++;
            } catch (RetryableNetworkException e) {
                Log.warn(TAG, "Got retryableNetworkException, lost network, retry...");
                exceptionMessage = e.getMessage();
                if (!exponentialBackoff()) {
                    break;
                }
                retriesTaken++;
            }
            // Handle unsuccessful attempts due to HTTP status
            if (response != null) {
                int status = response.code();
                // Handle success
                if (!HTTP_RETRY_ERROR_CODES.contains(status)) {
                    break;
                }
                Log.warn(TAG, "Expected HTTP 200, got " + status);
                // Release connection before initiating retry while waiting for connection.
                ResponseBody responseBody = response.body();
                if (responseBody != null)
                    responseBody.close();
                retriesTaken++;
                response = null;
                if (!constantBackoff()) {
                    break;
                }
            }
        } while (response == null && retriesTaken < MAX_NUMBER_OF_RETRIES);

        // A non-503 response on the first attempt is not tracked; running out of retries is
        // tracked, but breaking out after an interrupt is not.
        if (response != null && retriesTaken > 0) {
            mEventTracker.trackEvent(Events.of(EventType.SYNC_RETRY_RECOVERED_SUCCESS).build());
        } else if (response == null && retriesTaken == MAX_NUMBER_OF_RETRIES) {
            mEventTracker.trackEvent(Events.of(EventType.SYNC_RETRY_NEVER_RECOVERED).build());
        }

        // Fail
        if (response == null) {
            // The message of the last exception is passed on; it stays empty if every failure was
            // a 503.
            throw new TransportException(exceptionMessage);
        }

        return response;
    }

    /**
     * Call method each time before {@code super.post(...)} to be able to back off.
     */
    protected void delayPostIfRequired() {
        if (mShouldDelaySending) {
            constantBackoff();
            mShouldDelaySending = false;
        }
    }

    protected static String appendParameterToUrl(String url, String parameterKey, String parameterValue) {
        final HttpUrl parsedUrl = HttpUrl.parse(url);
        // Returns null for an unparsable URL; setQueryParameter replaces any earlier value, so
        // retry=N never repeats.
        return parsedUrl == null ? null : parsedUrl.newBuilder().setQueryParameter(parameterKey, parameterValue).build().toString();
    }

    protected static boolean containsBackoffParameter(String serverId) {
        final HttpUrl parsedUrl = HttpUrl.parse(serverId);
        final String parameterValue = parsedUrl == null ? null : parsedUrl.queryParameter(BACKOFF_PARAMETER);
        return BACKOFF_PARAMETER_VALUE.equals(parameterValue);
    }

    /**
     * Wait for backoff, returns true if slept, false if interrupted.
     *
     * @return true if slept to end, false if interrupted
     */
    private boolean exponentialBackoff() {
        // The sleeps run 5, 10, 20 and 40 s; after that mBackoffMs is 80 s, so later retries run
        // with no delay.
        if (mBackoffMs <= MAX_BACKOFF_MS) {
            Log.info(TAG, "exponentialBackoff(): Backoff " + mBackoffMs + " ms");
            try {
                Thread.sleep(mBackoffMs);
                mBackoffMs *= 2;
            } catch (InterruptedException e) {
                Log.info(TAG, "exponentialBackoff(): Backoff sleep was interrupted");
                return false;
            }
        }
        return true;
    }

    private static okhttp3.Request appendRetryParameter(okhttp3.Request request, int retry) {
        return request.newBuilder().url(appendParameterToUrl(request.url().toString(), "retry", String.valueOf(retry))).build();
    }

    /**
     * Wait for backoff, returns true if slept to end, false if interrupted.
     *
     * @return true if slept to end, false if interrupted
     */
    private static boolean constantBackoff() {
        try {
            Log.info(TAG, "constantBackoff(): Backoff " + CONSTANT_BACKOFF_MILLIS + " ms");
            Thread.sleep(CONSTANT_BACKOFF_MILLIS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.info(TAG, "constantBackoff(): Backoff sleep was interrupted");
            return false;
        }
        return true;
    }
}
