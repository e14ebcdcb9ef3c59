/*
 * Declares a callback-reporting sync operation that can be aborted.
 */
package se.melterel.contactsync.clientapi.usecase;

public interface SyncInteractor {

	void execute(InteractorCallback<Void> callback);

	void abort();
}
