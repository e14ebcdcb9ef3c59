/*
 * Serves as a content provider that no longer answers data requests: query, getType, insert,
 * delete, update and applyBatch only log a warning and return null, -1 or an empty array. Its live
 * job is to watch sync-settings changes. onCreate registers it as a sync-status listener and
 * starts a background HandlerThread. Each settings change posts a debounced message to that
 * thread. The handler then reads the "sync automatically" flag for contacts on each app account
 * and passes it to the auto-sync interactor. Both collaborators are fetched lazily from the
 * application's component and cached in fields.
 */
package se.melterel.contactsync.accountprovider;

import android.accounts.Account;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.SyncStatusObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

public class AccountProvider20 extends ContentProvider implements SyncStatusObserver {
    private static final String TAG = "SYNCML/PROVIDER";
    private static final int MSG_ON_STATUS_CHANGED = 1;
    /**
     * Debounce window in milliseconds: settings changes closer together than this are handled
     * once.
     */
    private static final int DELAY_ON_STATUS_CHANGED = 800;
    private Handler mHandler;
    private AccountManagerService mAccountManagerService;
    private UpdateAutoSyncInteractor mUpdateAutoSyncInteractor;

    public boolean onCreate() {
        ContentResolver.addStatusChangeListener(ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS, this);
        // A dedicated low-priority looper, so account lookups and interactor work stay off the
        // provider's calling threads.
        HandlerThread accountManagerThread = new HandlerThread("AccountManager", Process.THREAD_PRIORITY_BACKGROUND);
        accountManagerThread.start();
        mHandler = new Handler(accountManagerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Log.i(TAG, "handleMessage: " + msg.what);
                switch (msg.what) {
                    case MSG_ON_STATUS_CHANGED:
                        onSyncAdaptersUpdated();
                        break;
                    default:
                        Log.i(TAG, "Will not handle message: " + msg.what);
                }
            }
        };
        return true;
    }

    /**
     * The data methods below are kept only to satisfy ContentProvider; they touch no data.
     */
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.w(TAG, "Content provider is no longer being used for query.");
        return null;
    }

    public String getType(Uri uri) {
        Log.w(TAG, "Content provider is no longer being used for getType.");
        return null;
    }

    public final Uri insert(Uri uri, ContentValues values) {
        Log.w(TAG, "Content provider is no longer being used for insert.");
        return null;
    }

    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.w(TAG, "Content provider is no longer being used for delete.");
        return -1;
    }

    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.w(TAG, "Content provider is no longer being used for update.");
        return -1;
    }

    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) {
        Log.w(TAG, "Content provider is no longer being used for applyBatch.");
        return new ContentProviderResult[0];
    }

    @Override
    public void onStatusChanged(int which) {
        // Only sync-settings changes matter here; other observer types are ignored.
        if (which == ContentResolver.SYNC_OBSERVER_TYPE_SETTINGS) {
            Message msg = mHandler.obtainMessage(MSG_ON_STATUS_CHANGED);
            // Drops any still-pending update before queuing the new one. For example, three
            // changes 300 ms apart lead to a single onSyncAdaptersUpdated call, 800 ms after the
            // last change. The message obtained above is not queued yet, so this removal does not
            // affect it.
            mHandler.removeMessages(MSG_ON_STATUS_CHANGED);
            mHandler.sendMessageDelayed(msg, DELAY_ON_STATUS_CHANGED);
        }
    }

    /**
     * Fetched lazily because it needs the application context from getContext(), and is then
     * cached for later messages.
     */
    private UpdateAutoSyncInteractor getUpdateAutoSyncInteractor() {
        if (mUpdateAutoSyncInteractor == null) {
            mUpdateAutoSyncInteractor = ((SyncApplication) getContext().getApplicationContext())
                    .getSyncLibraryComponent().updateAutoSyncInteractor();
        }
        return mUpdateAutoSyncInteractor;
    }

    private AccountManagerService getAccountManagerService() {
        if (mAccountManagerService == null) {
            mAccountManagerService = ((SyncApplication) getContext().getApplicationContext())
                    .getSyncLibraryComponent().accountManagerService();
        }
        return mAccountManagerService;
    }

    private void onSyncAdaptersUpdated() {
        Log.i(TAG, "Sync adapters has updated.");
        // The interactor runs once per account, each time with that account's contacts auto-sync
        // flag; it is never passed the account itself.
        for (Account account : getAccountManagerService().getAccounts()) {
            boolean auto = ContentResolver.getSyncAutomatically(account, ContactsContract.AUTHORITY);
            Log.i(TAG, "Will update auto sync to: " + auto);
            getUpdateAutoSyncInteractor().execute(auto);
        }
    }
}
