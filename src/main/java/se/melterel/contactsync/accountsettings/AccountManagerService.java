package se.melterel.contactsync.accountsettings;

import android.accounts.Account;

/**
 * Interface defining functionality for working with Android accounts.
 */
public interface AccountManagerService {

    /**
     * Add account for contact sync.
     * <p>
     * If an account already exists, it is removed before the account is added.
     */
    void addAccount();

    /**
     * Returns only the accounts of this app's account type.
     */
    Account[] getAccounts();
}
