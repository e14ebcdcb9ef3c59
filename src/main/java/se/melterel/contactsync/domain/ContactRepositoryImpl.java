package se.melterel.contactsync.domain;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContactsEntity;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import se.melterel.contactsync.entity.Contact;
import se.melterel.contactsync.repository.ContactRepository;

/**
 * Lists the raw contacts of one account with their given and family names.
 */
public class ContactRepositoryImpl implements ContactRepository
{
    private static final String[] PROJECTION = {RawContactsEntity._ID, RawContactsEntity.MIMETYPE,
            StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME};
    private static final String SELECTION = ContactsContract.RawContacts.ACCOUNT_NAME + "=? AND "
            + ContactsContract.RawContacts.ACCOUNT_TYPE + "=? AND " + ContactsContract.RawContacts.DELETED + "=0";

    private final Context mContext;

    public ContactRepositoryImpl(Context pContext)
    {
        mContext = pContext;
    }

    @NonNull
    @Override
    public List<Contact> loadContacts(String accountName, String accountType)
    {
        // One entity row per data row (or one empty row for a raw contact without data); a raw
        // contact without a name row is listed with null names.
        Map<String, Contact> contacts = new LinkedHashMap<>();
        Cursor cursor = mContext.getContentResolver().query(RawContactsEntity.CONTENT_URI, PROJECTION,
                SELECTION, new String[]{accountName, accountType}, RawContactsEntity._ID + " ASC");
        if (cursor != null)
        {
            try
            {
                while (cursor.moveToNext())
                {
                    String id = cursor.getString(0);
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(cursor.getString(1)))
                    {
                        contacts.put(id, new Contact(id, cursor.getString(2), cursor.getString(3)));
                    }
                    else if (!contacts.containsKey(id))
                    {
                        contacts.put(id, new Contact(id, null, null));
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }
        return new ArrayList<>(contacts.values());
    }
}
