/*
 * Watches responses for HTTP 401 while a user is logged in, records a logout analytics event and
 * logs the user out through the presenter. The login state is read with blockingFirst before the
 * request is sent, so the check blocks the OkHttp calling thread. The response is always handed
 * back to the caller unchanged, 401 included, so callers still see the failure.
 */
package se.melterel.contactsync.net.restclient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;

public class LogoutInterceptor implements Interceptor {

	private final LogoutPresenter mLogoutPresenter;
	private final EventTracker mEventTracker;
	private final SyncSettingsDataStore mSyncSettingsDataStore;

    public LogoutInterceptor(LogoutPresenter logoutPresenter,
                             EventTracker eventTracker,
                             SyncSettingsDataStore syncSettingsDataStore) {
        mLogoutPresenter = logoutPresenter;
        mEventTracker = eventTracker;
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

	@Override public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();

		// If already logged out, skip the 401 handling.
		if (mSyncSettingsDataStore.getMobicalUser().blockingFirst().isLoggedOut()) {
			// Passing straight through here means a 401 after logout does not trigger a second
			// logout or a duplicate event.
			return chain.proceed(request);
		}

		Response response = chain.proceed(request);
		// Only status 401 counts; 403 and other error codes pass through without logging out.
		if (response.code() == 401) {
			mEventTracker.trackEvent(Events.of(EventType.LOGOUT_FROM_REST).build());
			mLogoutPresenter.logout(false);
		}
		return response;
	}
}
