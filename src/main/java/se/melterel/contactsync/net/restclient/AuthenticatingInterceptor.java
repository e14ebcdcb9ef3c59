package se.melterel.contactsync.net.restclient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Lets the request signer add its authorization to every outgoing request.
 */
public class AuthenticatingInterceptor implements Interceptor {

    private final RequestSigner mRequestSigner;

    public AuthenticatingInterceptor(RequestSigner requestSigner) {
        mRequestSigner = requestSigner;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(mRequestSigner.signRequest(chain.request()));
    }
}
