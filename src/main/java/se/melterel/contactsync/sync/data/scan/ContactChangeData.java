package se.melterel.contactsync.sync.data.scan;

import se.melterel.contactsync.sync.data.api.SyncItem;

/**
 * Reference to data of a local contact changed.
 */
public interface ContactChangeData {

	/**
	 * Callers must allow for null, because a weakly held item can be reclaimed.
	 */
	SyncItem getData();

}
