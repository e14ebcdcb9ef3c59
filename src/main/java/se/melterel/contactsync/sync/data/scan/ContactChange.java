/*
 * Pairs a parent id and a raw contact id with a ContactChangeData holder, through which the
 * changed SyncItem is read.
 */
package se.melterel.contactsync.sync.data.scan;

import se.melterel.contactsync.sync.data.api.SyncItem;

/**
 * Represents a local change in the contact database.
 */
public class ContactChange {

	private final String mParentId;
	private final String mRawContactid;
	private final ContactChangeData mData;

	public ContactChange(String parentId, String rawContactId, ContactChangeData data) {
		mParentId = parentId;
		mRawContactid = rawContactId;
		mData = data;
	}

	public String getParentId() {
		return mParentId;
	}

	public String getRawContactid() {
		return mRawContactid;
	}

	/**
	 * Reads through the holder on each call, so with a weak holder this can return null.
	 */
	public SyncItem getData() {
		return mData.getData();
	}

}
