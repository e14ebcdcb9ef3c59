/*
 * Display hooks for upgrade-required, check-failed and version-ok states.
 */
package se.melterel.contactsync.clientapi.view;

public interface CheckVersionView {

	void showUpgradeRequired();

	void showUpgradeCheckFailed();

	void showVersionOk();
}
