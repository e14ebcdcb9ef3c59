/*
 * Display hooks for a successful or failed login.
 */
package se.melterel.contactsync.clientapi.view;

public interface LoginView {

	void showSuccessfulLogin();

	void showLoginFailed();
}
