/*
 * Iterator over SyncItems whose methods may throw RemoteException, with reset and close beside
 * next and hasNext.
 */
package se.melterel.contactsync.sync.data.api;

import android.os.RemoteException;

public interface SyncItemIterator {

    SyncItem next() throws RemoteException;

    boolean hasNext() throws RemoteException;

    void close() throws RemoteException;

    void reset() throws RemoteException;

}
