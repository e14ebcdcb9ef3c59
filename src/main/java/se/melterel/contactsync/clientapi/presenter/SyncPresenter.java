/*
 * Contract for starting, aborting and querying a contact sync, with a SyncView set to receive its
 * progress and results.
 */
package se.melterel.contactsync.clientapi.presenter;

import android.content.Context;

import se.melterel.contactsync.clientapi.view.SyncView;

public interface SyncPresenter extends Presenter {

    void setSyncView(SyncView view);

    /**
     * Start the sync
     */
    void startSync(Context context);

    /**
     * Aborts the running sync.
     */
    void abortSync();

    boolean isSyncing();
}
