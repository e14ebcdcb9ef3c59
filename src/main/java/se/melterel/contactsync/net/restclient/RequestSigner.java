/*
 * Returns a request carrying authentication, or the same request when none can be added.
 */
package se.melterel.contactsync.net.restclient;

import okhttp3.Request;

public interface RequestSigner {
    Request signRequest(Request request);
}
