/*
 * Display hooks for sync start, start failure, progress percent and final result.
 */
package se.melterel.contactsync.clientapi.view;

public interface SyncView {

	void showSyncStarted();

	void showSyncFailedToStart(String errorString);

	void showSyncProgress(int progressPercent);

	void showResultView(boolean syncResultSuccess);

}
