/*
 * Turns one raw data object into an IItem, possibly failing with RemoteException.
 */
package se.melterel.contactsync.sync.data.api;

import android.os.RemoteException;

import se.melterel.contactsync.sync.rpc.IItem;

public interface SyncItemEncoder {

    IItem encode(final Object rawData) throws RemoteException;

}
