/*
 * Holds a SyncItem through a WeakReference, so getData returns null once the item has been garbage
 * collected.
 */
package se.melterel.contactsync.sync.data.scan;

import java.lang.ref.WeakReference;

import se.melterel.contactsync.sync.data.api.SyncItem;

public class WeakContactChangeData implements ContactChangeData {

	private final WeakReference<SyncItem> mData;

	public WeakContactChangeData(SyncItem item) {
		mData = new WeakReference<SyncItem>(item);
	}

	@Override
	public SyncItem getData() {
		return mData.get();
	}

}
