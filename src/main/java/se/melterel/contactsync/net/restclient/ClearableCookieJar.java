/*
 * An OkHttp cookie jar that callers can also ask to discard its stored cookies.
 */
package se.melterel.contactsync.net.restclient;

import okhttp3.CookieJar;

public interface ClearableCookieJar extends CookieJar {
    void clearCookies();
}
