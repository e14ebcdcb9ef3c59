/*
 * Lists one contact container for each account the AccountManager reports, marking it
 * synchronizable only when its account type appears in AccountTypes.all().
 */
package se.melterel.contactsync.domain;

import android.accounts.Account;
import android.accounts.AccountManager;

import java.util.ArrayList;
import java.util.List;

import se.melterel.contactsync.entity.ContactContainer;
import se.melterel.contactsync.repository.SyncRepository;
import se.melterel.contactsync.sync.data.folder.AccountTypes;

public class SyncRepositoryAccountManager implements SyncRepository
{
    private final static String TAG = SyncRepositoryAccountManager.class.getSimpleName();

    private final AccountManager mAccountManager;

    public SyncRepositoryAccountManager(AccountManager pAccountManager)
    {
        mAccountManager = pAccountManager;
    }

    @Override
    public List<ContactContainer> loadContactContainers()
    {
        List<ContactContainer> contactContainers = new ArrayList<>();
        // getAccounts returns only the accounts visible to this app, so no other account ever
        // appears as a container.
        for (Account account : mAccountManager.getAccounts())
        {
            // An account whose type is not in the list is still returned, only with the flag
            // false.
            boolean isSynchronizable = AccountTypes.all().contains(account.type);
            ContactContainer contactContainer = new ContactContainer(account.name, account.type, isSynchronizable);
            contactContainers.add(contactContainer);
        }
        return contactContainers;

    }
}
