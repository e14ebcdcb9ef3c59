/*
 * Manages accounts of the app's sync account type through Android's AccountManager. addAccount
 * first removes every existing account of that type, then asks AccountManager to add a new one
 * asynchronously. The result arrives later in AddAccountCallback, which marks the new account as
 * syncable and auto-syncing for the contacts authority. getAccounts lists the accounts of that
 * same type.
 */
package se.melterel.contactsync.accountsettings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ContentResolver;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import java.io.IOException;

import se.melterel.contactsync.constants.ApplicationConstants;

/**
 * Implementation for adding Android accounts for contact sync.
 */
public class AccountManagerServiceImpl implements AccountManagerService {
    private static final String TAG = AccountManagerServiceImpl.class.getSimpleName();
    private AccountManager mAccountManager;

    public AccountManagerServiceImpl(AccountManager accountManager) {
        mAccountManager = accountManager;
    }

    /**
     * Add account for contact sync.
     * <p>
     * If an account already exists, it is removed before the account is added.
     */
    @Override
    public void addAccount() {
        // Removal comes before the add request, so accounts of this type left from earlier runs do
        // not sit alongside the new one.
        Account[] accounts = mAccountManager.getAccountsByType(ApplicationConstants.ACCOUNT_TYPE);
        for (Account account : accounts) {
            mAccountManager.removeAccountExplicitly(account);
        }

        final Bundle bundle = new Bundle();
        bundle.putString("AccountName", ApplicationConstants.ACCOUNT_NAME);
        // Arguments in order: the account type, no auth token type, no required features, the
        // options bundle with the account name, no activity, the callback, and a null handler,
        // which makes the callback run on the main thread.
        mAccountManager.addAccount(ApplicationConstants.ACCOUNT_TYPE,
                null,
                null,
                bundle,
                null,
                new AddAccountCallback(),
                null);
    }

    @Override
    public Account[] getAccounts() {
        return mAccountManager.getAccountsByType(ApplicationConstants.ACCOUNT_TYPE);
    }

    /**
     * Handle callback whenever the account manager have created an account.
     */
    private static class AddAccountCallback implements AccountManagerCallback<Bundle> {

        @Override
        public void run(AccountManagerFuture<Bundle> future) {
            try {
                // The callback runs only after the request has finished, so getResult returns at
                // once or throws for a cancelled or failed request; those cases are only logged.
                Bundle result = future.getResult();
                // The result is acted on only when it names both the account and its type;
                // otherwise sync settings are left unchanged.
                if (result.containsKey(AccountManager.KEY_ACCOUNT_NAME)
                        && result.containsKey(AccountManager.KEY_ACCOUNT_TYPE)) {
                    Account newAccount = new Account(result.getString(AccountManager.KEY_ACCOUNT_NAME),
                            result.getString(AccountManager.KEY_ACCOUNT_TYPE));
                    Log.i(TAG, "Update " + newAccount + " to be syncable (" + true + ").");
                    // Syncable state 1 turns on sync for the contacts authority, and
                    // setSyncAutomatically then lets the system start that sync on its own.
                    ContentResolver.setIsSyncable(newAccount, ContactsContract.AUTHORITY, 1);
                    Log.i(TAG, "Update " + newAccount + " to auto sync (" + true + ").");
                    ContentResolver.setSyncAutomatically(newAccount, ContactsContract.AUTHORITY, true);
                }
            } catch (OperationCanceledException | AuthenticatorException | IOException exc) {
                Log.w(TAG, "Exception caught creating account", exc);
            }
        }
    }
}
