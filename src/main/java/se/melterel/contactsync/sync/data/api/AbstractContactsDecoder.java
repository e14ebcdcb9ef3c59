package se.melterel.contactsync.sync.data.api;

import android.content.ContentProviderOperation;
import android.os.RemoteException;

import java.util.ArrayList;

import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Turns one item into content provider operations that can be applied as a batch.
 */
public abstract class AbstractContactsDecoder {
    /**
     * Decodes the item into a list of content provider operations.
     *
     * @param item The item that should be decoded.
     * @throws RemoteException
     */
    public abstract ArrayList<ContentProviderOperation> decode(IItem item,
                                                               boolean isSyncAdapter, boolean moreDataAvailable) throws RemoteException;

    /**
     * Sets the limit on back references used within a batch of operations.
     */
    public abstract void setBackReferenceCount(int max);

    public abstract String getRawContactForDecode();
}
