/*
 * Display hooks for logout, each taking whether logout is enabled.
 */
package se.melterel.contactsync.clientapi.view;

public interface LogoutView {

	void showLogout(boolean logoutEnabled);

	void showBeforeLogout(boolean logoutEnabled);
}
