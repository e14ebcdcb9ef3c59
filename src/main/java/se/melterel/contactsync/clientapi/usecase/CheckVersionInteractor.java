/*
 * Declares a version check whose outcome arrives through one of three callback methods.
 */
package se.melterel.contactsync.clientapi.usecase;

public interface CheckVersionInteractor {

	interface Callback {
		void onUpgradeRequired();

		void onUpgradeCheckFailed();

		void onVersionOk();
	}

	void checkVersion(Callback checkVersionInteractorCallback);

}
