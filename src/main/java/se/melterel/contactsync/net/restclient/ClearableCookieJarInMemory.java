package se.melterel.contactsync.net.restclient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps cookies in memory only, so they last until cleared or until the process ends.
 */
public class ClearableCookieJarInMemory implements ClearableCookieJar {

    private final List<Cookie> mCookies = new ArrayList<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        for (Cookie cookie : cookies) {
            // A cookie with the same name, domain and path replaces the stored one.
            Iterator<Cookie> it = mCookies.iterator();
            while (it.hasNext()) {
                Cookie c = it.next();
                if (c.name().equals(cookie.name()) && c.domain().equals(cookie.domain()) && c.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            mCookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        Iterator<Cookie> it = mCookies.iterator();
        while (it.hasNext()) {
            Cookie c = it.next();
            if (c.expiresAt() < System.currentTimeMillis()) {
                it.remove();
            } else if (c.matches(url)) {
                result.add(c);
            }
        }
        return result;
    }

    @Override
    public synchronized void clearCookies() {
        mCookies.clear();
    }
}
