package se.melterel.contactsync.sync.data.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Vector;

import se.melterel.contactsync.log.Log;

public class GroupMembershipHandler {

    private static final String TAG = GroupMembershipHandler.class.getSimpleName();

    private static final String STRING_SYSTEM_GROUP_MY_CONTACTS = "System Group: My Contacts";
    private static final String STRING_MY_CONTACTS               = "My Contacts";
    private static final String STRING_CONTACTS                  = "Contacts";

    private static final String ACCOUNT_SELECTION = Groups.ACCOUNT_NAME + "=? AND " + Groups.ACCOUNT_TYPE + "=?";

    private static final String[] GROUPS_PROJECTION = new String[] {
            ContactsContract.Groups._ID,           // 0
            ContactsContract.Groups.TITLE,         // 1
            ContactsContract.Groups.NOTES,         // 2
            ContactsContract.Groups.SYSTEM_ID,     // 3
    };

    private static final int ID        = 0;
    private static final int TITLE     = 1;
    private static final int NOTES     = 2;
    private static final int SYSTEM_ID = 3;

    /** Context used for all queries */
    private Context mContext;

    /** The account for which we're using the database */
    private Account mAccount;

    private long mMyContactGroupId = -1;

    public GroupMembershipHandler(final Context context, final Account account) {
        mContext = context;
        mAccount = account;
    }

    /**
     * Provides the contact group "My Contacts[System Group: My Contacts]" id from
     * the 'ContactsContract.Groups' table. It is safe to call this as often as needed,
     * as the query is only perfomed once, and then cached.
     * <ul>
     * <li> First time, the my contact-group is searched for, and then stored.
     * <li> Thereafter, the stored value is used.
     *  
     * @return long - Row id for contact group "My Contacts[System Group: My Contacts]"
     */
    public long getMyContactsId() {
        // A negative value means the id has not been looked up yet. Any result, including the
        // fallback 1, is cached for the life of this object.
        if (mMyContactGroupId < 0) {
            mMyContactGroupId = findMyContactsRowIdFromGroupsTable();
        }
        return mMyContactGroupId;
    }

    /**
     * This method is only used internally by {@link #getMyContactsId}, to manage caching
     * of contact-group id, thereby reduces number of unnecessary queries.
     * <ul>
     * <li> We pick the contact group for the account whose title and notes are
     * "System Group: My Contacts" AND whose system id is "Contacts".
     * <li> If no such group exists, the first group of the account is used, and 1 if the
     * account has no groups at all.
     *  
     * @return long - Row id for contact group "My Contacts"
     */
    private long findMyContactsRowIdFromGroupsTable() {
        final ContentResolver cr = mContext.getContentResolver();

        // Ordering by _ID makes "first group" in the fallback mean the group with the lowest id.
        final Cursor c = cr.query(ContactsContract.Groups.CONTENT_URI, GROUPS_PROJECTION,
                ACCOUNT_SELECTION, new String[] { mAccount.name, mAccount.type }, Groups._ID);

        if (c != null) {
            final Vector<Long> results = new Vector<Long>();
            final Vector<String> partialMatches = new Vector<String>();

            try {
                while (c.moveToNext()) {
                    final long id = c.getLong(ID);
                    final String title = c.getString(TITLE);
                    final String notes = c.getString(NOTES);
                    final String systemId = c.getString(SYSTEM_ID);

                    final String s = "id=" + id + ", title=" + title + ", notes=" + notes + ", systemId=" + systemId;

                    Log.debug(TAG, "Read group for " + mAccount.type + "/" + mAccount.name + ": " + s);

                    results.add(id);
                    partialMatches.add(s);

                    // The loop returns at the first group that matches exactly. The finally block
                    // still closes the cursor.
                    final boolean partialMatch = isMyContactGroup(id, title, notes, systemId);
                    if (partialMatch) {
                        // Exact match, this is what we're looking for!
                        return id;
                    }
                }
            } finally {
                c.close();
            }

            // Could not find the exact rowId for the group we're looking for!
            // Fall back on first available group, and log a warning
            if (results.size() > 0) {
                // partialMatches is filled alongside results, so it is non-empty whenever results
                // is. The warning names the first group read.
                if (partialMatches.size() > 0) {
                    Log.warn(TAG, "Could not find perfect group match, falling back on first available group for " +
                        mAccount.type + "/" + mAccount.name + ": " + partialMatches.firstElement());
                }
                return results.firstElement();
            }
        }

        // No group found at all, fall back on a default group row id
        Log.error(TAG, "WARNING: Assigning default group membership, this should not happen");

        // The value 1 is returned when the query returns null or the account has no groups.
        return 1;
    }

    /**
     * Determines if current contact group id with title and notes is "My Contacts".
     * 
     * @param id {@link ContactsContract.Groups#_ID} '_ID' field from the 'Groups' table.
     * @param title {@link ContactsContract.Groups#TITLE} 'Title' field from the 'Groups' table.
     * @param notes {@link ContactsContract.Groups#NOTES} 'Notes' field from the 'Groups' table.
     * @param systemId {@link ContactsContract.Groups#SYSTEM_ID} 'SystemId' field from the 'Groups' table.
     * @return true if the group is the "My Contacts" system group
     */
    private boolean isMyContactGroup(final long id, String title, String notes, String systemId) {
        // trim inputs
        title = title != null ? title.trim() : title;
        notes = notes != null ? notes.trim() : notes;
        systemId = systemId != null ? systemId.trim() : systemId;

        // Title, notes and system id all have to match the "My Contacts" system group
        final boolean systemGroupTitle = STRING_SYSTEM_GROUP_MY_CONTACTS.equals(title);
        final boolean systemGroupNotes = STRING_SYSTEM_GROUP_MY_CONTACTS.equals(notes);
        // The system id must be "Contacts". The My Contacts constant is not used in this check.
        final boolean systemIdIsPresent = STRING_CONTACTS.equals(systemId);

        if (systemGroupTitle && systemGroupNotes && systemIdIsPresent) {
            Log.info(TAG, "Group result: Exact match for id=" + id);
            return true;

        } else {
            return false;
        }

    }

    public ArrayList<String> getGroupRowIdsForContact(final String rawContactId) {
        final ArrayList<String> groupRowIds = new ArrayList<String>();

        final Cursor groups = mContext.getContentResolver()
                .query(Data.CONTENT_URI, new String[] { GroupMembership.GROUP_ROW_ID }, GroupMembership.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
                        new String[] { rawContactId, GroupMembership.CONTENT_ITEM_TYPE }, null);
        if (groups != null) {
            try {
                while (groups.moveToNext()) {
                    // Group row ids are returned as strings in cursor order. Duplicate memberships
                    // are kept.
                    final String id = groups.getString(0);
                    groupRowIds.add(id);
                }
            } finally {
                groups.close();
            }
        }

        return groupRowIds;
    }

    /**
     * Add raw contact to the contact group after the same raw contact was newly added to the <b>Android Contact DB</b>.
     *
     * @param rawContactId the raw contact id, or null to use the back reference
     * @param valueBackReferenceIndex index of the operation that inserted the raw contact
     * @param groupRowId the row id of the group
     * @return the insert operation for the group membership
     */
    public ContentProviderOperation newGroupMembershipInsertForContact(
            final String rawContactId,
            final int valueBackReferenceIndex,
            final String groupRowId) {

        // Check if parameters are valid, if not we should probably not be here
        if (TextUtils.isEmpty(groupRowId)) {
            throw new IllegalArgumentException("must provide a group row id");
        }
        // At least one source for the raw contact id is required: a non-empty id, or a back
        // reference index of zero or more.
        if (TextUtils.isEmpty(rawContactId) && valueBackReferenceIndex < 0) {
            throw new IllegalArgumentException("must provide either a rawcontact id or valuebackreference");
        }

        // Use insert command
        final ContentProviderOperation.Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);

        // Create and add content values array for group membership (Data.GroupMembership)
        final ContentValues values = new ContentValues();
        values.put(Data.MIMETYPE,           GroupMembership.CONTENT_ITEM_TYPE);
        values.put(GroupMembership.GROUP_ROW_ID, groupRowId);               // The row id of the group to join

        // The raw contact id is already known
        if (rawContactId != null) {
            values.put(GroupMembership.RAW_CONTACT_ID, rawContactId); // Finish adding values to append to the content provider operation
            builder.withValues(values);

            // The raw contact is inserted in the same batch, so its id is taken from the back reference
        } else {
            builder.withValues(values); // Finish adding values to append to the content provider operation
            // The back reference fills RAW_CONTACT_ID from the result of the earlier insert in the
            // same batch. That index must point at the raw contact insert.
            builder.withValueBackReference(GroupMembership.RAW_CONTACT_ID, valueBackReferenceIndex);
        }

        return builder.build();
    }
}
