/*
 * Entry point the Android sync framework calls for contacts syncs. It filters requests and runs a
 * blocking sync through BasicSyncManager only for manual syncs or for ones carrying the
 * "internal_periodic" extra. Dummy interval requests, requests for another account type,
 * initialize requests and all other automatic syncs, such as change-triggered ones, return without
 * syncing. The sync manager gets a four-minute limit, and its result is only logged; nothing is
 * written to syncResult.
 */
package se.melterel.contactsync.sync.adapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

import se.melterel.contactsync.constants.ApplicationConstants;
import se.melterel.contactsync.sync.manager.BasicSyncManager;

public class ContactsContractSyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * 4 * 60 * 1000 = 240,000 ms, passed to onBlockingSync as its time limit.
     */
    private static final long MAX_TIME_PER_SYNC_IN_MILLIS = 4 * 60 * 1000;
    private static final String TAG = "SYNCML/SYNCADAPTER";

    private final BasicSyncManager mSyncManager;

    public ContactsContractSyncAdapter(Context context, BasicSyncManager syncManager) {
        // autoInitialize is false, so the base class does not mark the account syncable by itself
        // on an initialize request.
        super(context, false);
        mSyncManager = syncManager;
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority,
                              ContentProviderClient provider, final SyncResult syncResult) {
        Log.d(TAG, "onPerformSync()");
        // This is a dummy interval sync, do not sync..
        if (extras.getBoolean("dummyInterval", false)) {
            Log.d(TAG, "onPerformSync, dummy interval sync");
        } else {
            // Supplied account type is not equal to the account type used in this app - do not sync
            if (!ApplicationConstants.ACCOUNT_TYPE.equals(account.type)) {
                Log.w(TAG, "Unexpected account type = " + account.type + " received for "
                        + "authority = " + authority + ", expected type = " + ApplicationConstants.ACCOUNT_TYPE
                        + "; call received by package = " + getContext().getPackageName()
                        + ", component = " + getClass().getName());
                // Returning early keeps any account of a foreign type from reaching the sync
                // manager.
                return;
            }

            // SYNC_EXTRAS_INITIALIZE is set - no sync required.
            if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_INITIALIZE, false)) {
                Log.d(TAG, "ContentResolver#SYNC_EXTRAS_INITIALIZE set, sync-on-initialize "
                        + "behavior does not require a sync");
            } else {
                final boolean isManualSync = extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false);
                Log.d(TAG, "Sync is manual: " + isManualSync);


                // Set by SyncFactory.createWithoutBinding for non-manual requests.
                boolean isInternalPeriodic = extras.getBoolean("internal_periodic", false);

                // Example: a change-triggered sync has manual false and no "internal_periodic", so
                // it goes to the else branch and returns without syncing.
                if (isManualSync || isInternalPeriodic) {
                    try {
                        Log.i(TAG, "Starting blocking sync of " + authority + " for "
                                + account + ", time-out limit=" + MAX_TIME_PER_SYNC_IN_MILLIS);
                        // Blocks this sync thread until the manager finishes or the limit passes;
                        // the manual flag is passed on so the manager knows how the sync started.
                        boolean success = mSyncManager.onBlockingSync(MAX_TIME_PER_SYNC_IN_MILLIS, isManualSync);
                        if (success) {
                            Log.i(TAG, "Blocking sync for " + account + " completed");
                        } else {
                            Log.w(TAG, "Blocking sync " + " for " + account + " failed (running="
                                    + mSyncManager.isRunning() + ")");
                        }
                    } catch (InterruptedException e) {
                        // The interrupt is logged and not rethrown, so the method returns normally
                        // to the framework.
                        Log.w(TAG, "Sync operation interrupted", e);
                    }
                } else {
                    Log.d(TAG, "Will not trigger sync on change. Returning...");
                }
            }
        }
    }
}
