package se.melterel.contactsync.sync.data.scan;

import se.melterel.contactsync.sync.data.api.SyncItem;

/**
 * Reference to data of a local contact change that may never be garbage collected.
 */
public class StrongContactChangeData implements ContactChangeData {

	/**
	 * A strong reference keeps the item alive for as long as this object is reachable.
	 */
	private final SyncItem mSyncItem;

	public StrongContactChangeData(SyncItem syncItem) {
		mSyncItem = syncItem;
	}

	@Override
	public SyncItem getData() {
		return mSyncItem;
	}

}
