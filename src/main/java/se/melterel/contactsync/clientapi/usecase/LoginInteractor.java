/*
 * Declares a login for a User, reporting a Boolean result via callback.
 */
package se.melterel.contactsync.clientapi.usecase;

import se.melterel.contactsync.net.restclient.payload.User;

public interface LoginInteractor {

	void login(User user, InteractorCallback<Boolean> callback);

}
