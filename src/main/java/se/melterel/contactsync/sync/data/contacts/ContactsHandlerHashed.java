/*
 * Decorates a ContactsHandlerImpl so that contact changes it reports are mirrored into a
 * HashStrategy for one sub database. Data operations are forwarded unchanged, while the
 * constructor registers this object as the inner handler's insertion listener; after each reported
 * insert or update the contact is read back, re-encoded and its data hashed, and each reported
 * delete is marked in the strategy. all and delta wrap the inner handler's listing in a
 * ContactsIteratorHashed, and commit acts on whichever iterator was created last, so one of them
 * has to run before commit can succeed.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.os.RemoteException;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.data.batch.ContactInserter;
import se.melterel.contactsync.sync.rpc.IItem;

public class ContactsHandlerHashed implements ContactsHandler, ContactInserter.ContactInsertionListener {

    private static final String TAG = ContactsHandlerHashed.class.getSimpleName();
    private final HashStrategy mStrategy;
    private final String mSubDatabaseId;
    private final ContactsHandlerImpl mHandler;
    /**
     * Set by all or delta and replaced on each call; while it is still null, commit returns false.
     */
    private ContactsIteratorHashed mChangeLog;
    private final EventTracker mEventTracker;

    public ContactsHandlerHashed(String subDatabaseId, HashStrategy strategy, ContactsHandlerImpl innerHandler, EventTracker eventTracker) {
        mHandler = innerHandler;
        mEventTracker = eventTracker;
        // Registers for the ContactInserter callbacks below, which are how the hash store learns
        // of applied writes.
        mHandler.addInsertionListener(this);
        mStrategy = strategy;
        mSubDatabaseId = subDatabaseId;
    }

    @Override
    public boolean clear() throws RemoteException {
        return mHandler.clear();
    }

    @Override
    public boolean commit(String label) throws RemoteException {
        if (mChangeLog != null) {
            return mChangeLog.commit(label);
        }
        return false;
    }

    @Override
    public boolean delete(String id) throws RemoteException {
        // Each delete is tracked as an analytics event before it is forwarded.
        mEventTracker.trackEvent(Events.of(EventType.CONTACTS_HANDLER_HASHED_DELETE_CONTACT).build());
        return mHandler.delete(id);
    }

    @Override
    public SyncItem get(String id) throws RemoteException {
        return mHandler.get(id);
    }

    @Override
    public AbstractContactsDecoder getDecoder() {
        return mHandler.getDecoder();
    }

    @Override
    public ContactsEncoder getEncoder() {
        return mHandler.getEncoder();
    }

    @Override
    public void insert(IItem item, String encodedId) throws RemoteException {
        mHandler.insert(item, encodedId);
    }

    @Override
    public void update(IItem item) throws RemoteException {
        mHandler.update(item);
    }

    @Override
    public void applyBatchOperations() throws RemoteException {
        mHandler.applyBatchOperations();
    }

    @Override
    public SyncItemIterator all(String label) throws RemoteException {
        // Both all and delta read the inner handler's all(label) listing; only the boolean passed
        // to the iterator differs, false here and true in delta.
        mChangeLog = new ContactsIteratorHashed(mHandler, mStrategy, mHandler.all(label), false, mSubDatabaseId, getEncoder());
        return mChangeLog;
    }

    @Override
    public SyncItemIterator delta(String label) throws RemoteException {
        mChangeLog = new ContactsIteratorHashed(mHandler, mStrategy, mHandler.all(label), true, mSubDatabaseId, getEncoder());
        return mChangeLog;
    }

    @Override
    public void contactInserted(String id, String encodedId) {
        Log.debug(TAG, "contactInserted, rawContactId = " + id + " mappingid " + encodedId);
        IItem insertedItem = null;
        try {
            insertedItem = mHandler.getEncoder().encode(get(id));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (insertedItem != null) {
            mStrategy.hash(insertedItem.id, insertedItem.data, mSubDatabaseId);
        }
    }

    @Override
    public void onFailedInsert(String encodedId, IItem item) {
        //Ignore
    }

    @Override
    public void contactDeleted(String id) {
        Log.debug(TAG, "contactDeleted, rawContactId = " + id);
        // A deletion only marks this raw contact id in the sub database; no contact data is read
        // back.
        mStrategy.markDeleted(id, mSubDatabaseId);
    }

    @Override
    public void onFailedDelete(String id) {
        //Ignore
    }

    @Override
    public void contactUpdated(String id) {
        Log.debug(TAG, "contactUpdated, rawContactId = " + id);
        IItem updatedItem = null;
        try {
            updatedItem = mHandler.getEncoder().encode(get(id));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if (updatedItem != null) {
            mStrategy.hash(updatedItem.id, updatedItem.data, mSubDatabaseId);
        }
    }

    @Override
    public void onFailedUpdate(IItem item) {
        //Ignore
    }

    @Override
    public void onCompleted() {
        //Ignore
    }
}
