/*
 * Common contract for local contact storage during a sync: single-item get, insert, update and
 * delete, a step that applies batch operations, and labelled iteration over all contacts or a
 * delta with a commit per label. Implementations also expose the decoder and encoder used to
 * convert between sync items and contact data.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.os.RemoteException;

import java.util.List;

import se.melterel.contactsync.accountprovider.contactmapping.ContactMapping;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.rpc.IItem;

public interface ContactsHandler {

    boolean clear() throws RemoteException;

    boolean commit(String label) throws RemoteException;

    boolean delete(String id) throws RemoteException;

    SyncItem get(String id) throws RemoteException;

    AbstractContactsDecoder getDecoder();

    ContactsEncoder getEncoder();

    void insert(IItem item, String encodedId) throws RemoteException;

    void update(IItem item) throws RemoteException;

    void applyBatchOperations() throws RemoteException;

    SyncItemIterator all(String label) throws RemoteException;

    SyncItemIterator delta(String label) throws RemoteException;

    /**
     * Callback that receives a list of contact mappings whenever they are updated.
     */
    interface ContactMappingListener {

        void onContactMappingUpdate(List<ContactMapping> contactMappings);
    }

}
