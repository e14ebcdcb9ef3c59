/*
 * Derives contact containers from the raw contacts table. It reads only the account type and name
 * of each raw contact row and collapses the rows into one container per name and type pair. A
 * container is flagged syncable when its type is in AccountTypes.all().
 */
package se.melterel.contactsync.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import se.melterel.contactsync.entity.ContactContainer;
import se.melterel.contactsync.repository.SyncRepository;
import se.melterel.contactsync.sync.data.folder.AccountTypes;

public class SyncRepositoryRaw implements SyncRepository
{
    private final Context mContext;

    public SyncRepositoryRaw(Context pContext)
    {
        mContext = pContext;
    }

    @Override
    public Collection<ContactContainer> loadContactContainers()
    {
        Map<String, ContactContainer> contactContainers = new HashMap<>();

        // The projection order fixes the column indexes read below: 0 is the account type and 1 is
        // the account name.
        Cursor cursor = mContext.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                new String[]{ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.RawContacts.ACCOUNT_NAME},
                null, null, null);
        // A null cursor yields an empty collection.
        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    final String accountType = cursor.getString(0);
                    final String accountName = cursor.getString(1);
                    final boolean isSyncable = AccountTypes.all().contains(accountType);
                    // Repeated rows overwrite the same key, so 300 contacts in account work of
                    // type com.google all map to "work:com.google" and give one container; a null
                    // name or type becomes the text null in the key.
                    contactContainers.put(accountName + ":" + accountType, new ContactContainer(accountName, accountType, isSyncable));
                }
            }
            finally
            {
                // Closed in finally so the cursor is released even if reading a row throws.
                cursor.close();
            }
        }

        return contactContainers.values();
    }
}
