/*
 * Wraps another contacts decoder so that each batch it produces for a Google account also carries
 * group membership rows. decode first takes the inner decoder's operations, then appends either
 * one My Contacts membership insert for a new contact, or, for an updated contact, a delete of its
 * existing membership rows followed by re-inserts of them. The back reference count is stored here
 * and also forwarded to the inner decoder, so the inner decoder and this class both receive the
 * same index for the raw contact insert.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.os.RemoteException;
import android.provider.ContactsContract;

import java.util.ArrayList;

import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * New contacts added to the account while this sync adapter is active need to be added to the My Contacts group. The operation that sets the
 * group membership is appended after each contact insert/update operation in the batch that is exported from decode.
 * <p>
 * For updated contacts the existing group membership rows are deleted and inserted again, so that the memberships are preserved.
 */
public class ContactsDecoderGoogle extends AbstractContactsDecoder {

    private static final String TAG = ContactsDecoderGoogle.class.getSimpleName();
    private final AbstractContactsDecoder mDecoder;
    private final GroupMembershipHandler mGroupMembershipHandler;
    /**
     * Row id of the My Contacts group, looked up once in the constructor and reused as a String
     * for every decode.
     */
    private String mMyContactsGroupRowId;
    /**
     * Index of the raw contact insert in the current batch; new-contact membership rows refer back
     * to it unless forceNoBackref is set.
     */
    private int mBackreferenceCount;
    /**
     * Selection with two placeholders, matching the data rows of one raw contact that have one
     * MIME type.
     */
    protected static final String WHERE_ID_AND_MIMETYPE = ContactsContract.Data.RAW_CONTACT_ID + "=? AND "
            + ContactsContract.Data.MIMETYPE + "=?";

    public ContactsDecoderGoogle(Context context, AbstractContactsDecoder decoder, Account account) {
        if (context == null || decoder == null || account == null) {
            throw new IllegalArgumentException("null value not allowed");
        }
        // Any account type other than com.google is rejected before the group membership handler
        // is built.
        if (!"com.google".equals(account.type)) {
            throw new IllegalArgumentException("non google accounts not allowed");
        }
        mDecoder = decoder;
        mGroupMembershipHandler = new GroupMembershipHandler(context, account);
        mBackreferenceCount = 0;
        mMyContactsGroupRowId = String.valueOf(mGroupMembershipHandler.getMyContactsId());
    }

    @Override
    public ArrayList<ContentProviderOperation> decode(IItem item, boolean isSyncAdapter, boolean forceNoBackref)
            throws RemoteException {
        ArrayList<ContentProviderOperation> operations = mDecoder.decode(item, isSyncAdapter, forceNoBackref);
        if (item.id == null) {
            Log.debug(TAG, "add My contacts groupmembership to new contact");
            // With back references disabled the membership row is tied to the raw contact id the
            // inner decoder reports, with -1 as the back reference; otherwise the raw contact id
            // is null and the row points at batch index mBackreferenceCount.
            if (forceNoBackref) {
                operations.add(mGroupMembershipHandler.newGroupMembershipInsertForContact(getRawContactForDecode(),
                        -1, mMyContactsGroupRowId));
            } else {
                operations.add(mGroupMembershipHandler.newGroupMembershipInsertForContact(null, mBackreferenceCount, mMyContactsGroupRowId));
            }
            return operations;
        }

        Log.debug(TAG, "preserve groupmembership for updated contact, " + item.id);
        ArrayList<String> contactGroups = mGroupMembershipHandler.getGroupRowIdsForContact(item.id);
        // A contact with no current memberships is still put into My Contacts, so the loop below
        // writes at least one row.
        if (contactGroups.isEmpty()) {
            contactGroups.add(mMyContactsGroupRowId);
        }
        // All membership rows of this raw contact are deleted and then re-added in the same batch;
        // the delete has to come before the inserts, or it would remove them as well.
        operations.add(ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                .withSelection(ContactsContract.Data.RAW_CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                        new String[]{item.id, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE}).build());
        for (String groupRowId : contactGroups) {
            operations.add(mGroupMembershipHandler.newGroupMembershipInsertForContact(item.id, -1, groupRowId));
        }

        return operations;
    }

    @Override
    public void setBackReferenceCount(int count) {
        // Kept locally for new-contact membership inserts and passed on, so the inner decoder and
        // this class are given the same index.
        mBackreferenceCount = count;
        mDecoder.setBackReferenceCount(count);
    }

    @Override
    public String getRawContactForDecode() {
        return mDecoder.getRawContactForDecode();
    }
}
