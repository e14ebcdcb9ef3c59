/*
 * Signs requests with an access token from the token interactor, under the header name the connect
 * repository supplies. The interactor's asynchronous callback is turned into a blocking call with
 * a one-count latch. signRequest therefore stalls the calling thread until a result arrives or 120
 * seconds pass. Unauthorized, failure, timeout and interruption all yield an empty string, and the
 * request then goes out unsigned.
 */
package se.melterel.contactsync.net.restclient;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Request;

import se.melterel.contactsync.clientapi.repository.ConnectRepository;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;
import se.melterel.contactsync.log.Log;

public class RequestSignerWithTokenRefresh implements RequestSigner {
    private static final String TAG = RequestSignerWithTokenRefresh.class.getSimpleName();

    private final TokenInteractor mTokenInteractor;
    private final ConnectRepository mConnectRepository;

    public RequestSignerWithTokenRefresh(TokenInteractor tokenInteractor,
                                         ConnectRepository connectRepository) {
        mTokenInteractor = tokenInteractor;
        mConnectRepository = connectRepository;
    }

    @Override
    public Request signRequest(Request request) {
        String accessToken = refreshAccessTokenBlocking();
        // TextUtils.isEmpty also catches a null token delivered through onSuccess.
        if (TextUtils.isEmpty(accessToken)) {
            return request;
        }

        return request.newBuilder()
                .addHeader(mConnectRepository.getAccessTokenHeaderKey(), accessToken)
                .build();
    }

    private String refreshAccessTokenBlocking() {
        // Counted down once by whichever callback fires. Each of the three callbacks must count
        // down, or the wait runs to the full timeout.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // A list acts as a mutable holder the anonymous callback can write into, since captured
        // locals must be effectively final.
        final List<String> accessTokenHolder = new ArrayList<>();

        mTokenInteractor.getAccessToken(new TokenInteractor.Callback<String>() {
            @Override
            public void onSuccess(String accessToken) {
                accessTokenHolder.add(accessToken);
                countDownLatch.countDown();
            }

            @Override
            public void onUnAuthorized() {
                countDownLatch.countDown();
            }

            @Override
            public void onFailed() {
                countDownLatch.countDown();
            }
        });

        try {
            Log.debug(TAG, "await refresh complete");
            // The boolean from await is ignored, so a timeout falls through to the same
            // empty-holder check as a failure.
            countDownLatch.await(120, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Empty when the callback never reported success, whether through unauthorized, failure,
        // timeout or interruption.
        return !accessTokenHolder.isEmpty() ? accessTokenHolder.get(0) : "";
    }
}
