/*
 * Groups the contacts of one account, identified by name and type, together with a flag saying
 * whether the account is supported. The contact list is copied on read and replaced wholesale on
 * write, so callers never hold the internal list.
 */
package se.melterel.contactsync.entity;

import java.util.ArrayList;
import java.util.List;

public class ContactContainer
{

    private final String mAccountName;
    private final boolean mIsSupported;
    private final List<Contact> mContactList;
    private final String mAccountType;

    public ContactContainer(String accountName, String accountType, boolean isSupported)
    {
        this.mAccountName = accountName;
        this.mAccountType = accountType;
        this.mIsSupported = isSupported;
        this.mContactList = new ArrayList<>();
    }

    public String getAccountName()
    {
        return mAccountName;
    }

    public String getAccountType()
    {
        return mAccountType;
    }

    public boolean isSupported()
    {
        return mIsSupported;
    }

    //A unique identifier for the container
    public String getContainerKey()
    {
        // Joins name and type with a colon: account "a" with type "b" gives "a:b". A null part
        // appears as the text "null".
        return mAccountName + ":" + mAccountType;
    }

    public List<Contact> getContactList()
    {
        return new ArrayList<>(mContactList);
    }

    /**
     * Clearing first makes this a full replacement rather than an append. A null list throws
     * NullPointerException from addAll, after the old contents have already been cleared.
     */
    public void setContactList(List<Contact> contactList)
    {
        mContactList.clear();
        mContactList.addAll(contactList);
    }
}
