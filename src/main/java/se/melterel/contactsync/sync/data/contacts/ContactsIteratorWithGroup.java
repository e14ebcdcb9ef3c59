package se.melterel.contactsync.sync.data.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContactsEntity;
import android.text.TextUtils;

import java.util.ArrayList;

import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.SyncItem;

public class ContactsIteratorWithGroup extends ContactsIterator {

    private static final String TAG = ContactsIteratorWithGroup.class.getSimpleName();

    /** Selection string for the query to obtain all contacts with group memberships */
    private static final String SELECTION_WITH_GROUP =
            Data.MIMETYPE + "='" + GroupMembership.CONTENT_ITEM_TYPE + "'";

    private ContentResolver mContentResolver;
    private String mSelection;
    private String[] mSelectionArgs;

    /**
     * This list is used to keep track on wich contacts to return from the iterator. It contains the
     * raw contact ids of those contacts who has group membership
     */
    private ArrayList<String> mContactsWithGroupNotProcessed;

    /**
     * The group id list is read once at construction. Memberships added later are not seen by this
     * iterator.
     */
    public ContactsIteratorWithGroup(ContentResolver resolver, Uri uri, String selection,
            String[] selectionArgs, String sortOrder) throws RemoteException {

        super(resolver, uri, selection, selectionArgs, sortOrder);

        // Store the parameters, so we can use them for querying for group memberships
        // when the method getIdsArrayOfContactsInGroup() is called.
        mContentResolver = resolver;
        mSelection = selection;
        mSelectionArgs = selectionArgs;

        mContactsWithGroupNotProcessed = getIdsArrayOfContactsInGroup();
    }

    @Override
    public boolean hasNext() throws RemoteException {
        /** Reduce contacts only with group and check availability */
        return super.hasNext() && mContactsWithGroupNotProcessed.size() > 0;
    }

    /**
     * Reduce contacst only with group.<br>
     * Call super.next() until we have skipped every contact without group membership.
     * 
     * @return The contact with group membership (or null if super.next() returns null)
     */
    @Override
    public SyncItem next() throws RemoteException {
        SyncItem entity = null;
        boolean hasGroup = false;

        // Keep looping super.next() untill we have found an contact with group
        while (!hasGroup) {
            // super.next() throws when the cursor is exhausted, so a stale id left in the list
            // ends iteration with an exception rather than with null.
            entity = super.next();

            // Break and return null if super.next() did return null
            if (entity == null) {
                return null;
            }

            // Get the raw-contact id as a string
            final String rowId = entity.getEntityValues().getAsString(RawContactsEntity._ID);

            // Since this contcat has a group,
            // we can use this statement to guarantie that the same contact with group
            // won't be processed more than once.
            hasGroup = mContactsWithGroupNotProcessed.remove(rowId);
        }
        return entity;
    }

    private ArrayList<String> getIdsArrayOfContactsInGroup() {
        // ArrayList to store all contacts then qualifies
        ArrayList<String> arrAllContactsWithGroup = new ArrayList<String>(); 

        // Query used for obtaining the list of contacts with group
        Cursor cursor = mContentResolver.query(
                RawContactsEntity.CONTENT_URI,
                new String[] { RawContactsEntity._ID },
                // Build the selection string, combining two statements
                mSelection + " AND " + SELECTION_WITH_GROUP, // Note the use of SQL AND operator
                mSelectionArgs,
                // Let's get the resuts in a sorted order, it makes it easier to manage
                RawContactsEntity._ID + " ASC");

        if (cursor != null && cursor.getCount() > 0) {
            try {
                // Disregard duplicates; same contact can have same group many times,
                // we are just interested in the contacts id and that it has group membership
                String previousId = "";
                while (cursor.moveToNext()) {
                    // Get id of contact who has a group membership
                    String rawContactId = cursor.getString(0); // Using hard coded column index of the first column in the projection

                    // Because the rows are sorted by id, comparing only with the previous id is
                    // enough to drop repeated memberships. The empty starting value never equals a
                    // real id.
                    if (!TextUtils.isEmpty(rawContactId) && !rawContactId.equals(previousId)) {
                        arrAllContactsWithGroup.add(rawContactId);
                        previousId = rawContactId;
                    }
                }
            } finally {
                cursor.close(); // Make sure that the cursor gets closed
            }
        }

        Log.debug(TAG, "found " + arrAllContactsWithGroup.size() + " contacts with group, for this google account");
        return arrAllContactsWithGroup;
    }
}
