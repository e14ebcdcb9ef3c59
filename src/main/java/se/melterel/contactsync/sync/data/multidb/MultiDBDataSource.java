/*
 * Presents the device's contacts as one sync data source spread over several contact folders:
 * FolderHandler supplies the folder list and folder items, and one ContactsHandler per folder id
 * handles that folder's contacts. A session calls anchor first, then first and next to stream
 * folder items followed by the queued contact changes. Insert, update, delete and get are routed
 * by parent id or by trying each handler. Server ids and local raw contact ids are converted
 * through one shared ContactIDTranslatorImpl. commit flushes and commits every handler with the
 * anchor, then queues mapping cleanup if all commits succeed.
 */
package se.melterel.contactsync.sync.data.multidb;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.RemoteException;
import android.provider.BaseColumns;
import android.provider.ContactsContract.RawContacts;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.commons.Pair;
import se.melterel.contactsync.constants.ApplicationConstants;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.AbstractIDataSource;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.data.contacts.ContactsHandler;
import se.melterel.contactsync.sync.data.contacts.ContactsHandlerHashed;
import se.melterel.contactsync.sync.data.contacts.ContactsHandlerImpl;
import se.melterel.contactsync.sync.data.contacts.MappingCleanupService;
import se.melterel.contactsync.sync.data.folder.FolderHandler;
import se.melterel.contactsync.sync.data.impl.ContactIDTranslatorImpl;
import se.melterel.contactsync.sync.data.impl.FolderItem;
import se.melterel.contactsync.sync.data.impl.SyncItemImpl;
import se.melterel.contactsync.sync.data.scan.ContactChange;
import se.melterel.contactsync.sync.data.scan.ContactChangeData;
import se.melterel.contactsync.sync.data.scan.StrongContactChangeData;
import se.melterel.contactsync.sync.data.scan.WeakContactChangeData;
import se.melterel.contactsync.sync.rpc.IItem;

public class MultiDBDataSource extends AbstractIDataSource {
    private static final String TAG = "SYNCML/CONTACTSFOLDER";
    private final Context mContext;
    private final Account mAccount;
    /**
     * Handlers keyed by folder id; the map stays empty until scanForChanges runs, so handler
     * lookups before a scan find nothing.
     */
    private Map<String, ContactsHandler> mContactLists;
    /**
     * Set by first and cleared by destroyIterator; next throws RemoteException while it is null.
     */
    private Iterator<SyncItem> mFolderIterator;
    /**
     * Pending contact changes, consumed from the front by next; null means no scan has completed
     * yet or the last scan failed.
     */
    private List<ContactChange> mLocalChanges;
    private FolderHandler mFolderHandler;
    /**
     * Produced by anchor; first refuses to run without it, and it is passed to each handler's
     * delta, all and commit.
     */
    private String mAnchor;
    private final EventTracker mEventTracker;
    private HashStrategy mStrategy;
    private ContactIDTranslatorImpl mContactIDTranslator;
    private ImageHashMappings mImageHashMappings;

    public MultiDBDataSource(Context context, HashStrategy strategy, EventTracker eventTracker,
                             ContactMappings contactMappings, ImageHashMappings imageHashMappings) throws NoSuchAlgorithmException, XmlPullParserException {
        if (context == null) {
            throw new IllegalArgumentException();
        }
        // mContext must be assigned before getAccount, which reads it to obtain the
        // AccountManager.
        mContext = context;
        mAccount = getAccount();
        if (mAccount == null) {
            Log.warn(TAG, "No android.accounts.Account found.");
            throw new SecurityException();
        }
        mContactLists = new HashMap<String, ContactsHandler>();
        mStrategy = strategy;
        mContactIDTranslator = new ContactIDTranslatorImpl(contactMappings);
        mFolderHandler = new FolderHandler(context, mStrategy, mAccount);
        mEventTracker = eventTracker;
        mImageHashMappings = imageHashMappings;
    }


    @Override
    public String anchor(String anchor) throws RemoteException {
        // The incoming anchor is ignored; every call replaces mAnchor with a freshly generated
        // one.
        mAnchor = AnchorFormatter.newAnchor();
        return mAnchor;
    }

    @Override
    public boolean clear() throws RemoteException {
        Log.debug(TAG, "clearAcmeCloudRepository()");
        boolean ret = false;
        for (ContactsHandler contactList : mContactLists.values()) {
            // |= does not short-circuit, so every handler is cleared; the result is true if any
            // one of them reported success.
            ret |= contactList.clear();
        }
        return ret;
    }

    @Override
    public boolean commit() throws RemoteException {
        Log.debug(TAG, "commit()");
        boolean ret = true;
        for (ContactsHandler contactList : mContactLists.values()) {
            // Batched operations are applied before each commit, and &= keeps committing the
            // remaining handlers even after one returns false.
            contactList.applyBatchOperations();
            ret &= contactList.commit(mAnchor);
        }
        // Cleanup is queued only when every commit returned true, which includes the case of no
        // handlers at all.
        if (ret) {
            final Intent intent = new Intent();
            MappingCleanupService.enqueueWork(mContext, intent);
        }
        return ret;
    }

    @Override
    public boolean delete(String item) throws RemoteException {
        Log.debug(TAG, "delete item for id = " + item);
        mEventTracker.trackEvent(Events.of(EventType.DATASOURCE_DELETE_ITEM)
                .build());
        boolean deleted = false;
        // Folder ids cannot be deleted through this source.
        if (mFolderHandler.isFolderItem(item)) {
            throw new UnsupportedOperationException();
        }
        //translate contact id from server-id to local-id
        String contactId = mContactIDTranslator.fromServerID(item);
        // Handlers are tried in map order, stopping at the first that reports a deletion; the
        // result is false if none does or no scan has run.
        for (ContactsHandler contactList : mContactLists.values()) {
            deleted = contactList.delete(contactId);
            if (deleted) {
                Log.debug(TAG, "item successfully deleted");
                break;
            }
        }
        return deleted;
    }

    @Override
    public void destroy() throws RemoteException {
        // Flushes pending batch work without committing it.
        if (mContactLists != null) {
            for (ContactsHandler contactLists : mContactLists.values()) {
                contactLists.applyBatchOperations();
            }
        }
        destroyIterator();
    }

    @Override
    public int getNumberOfChanges(boolean delta) throws RemoteException {
        // Both scans run here, and the contact change list is cached. A later first therefore
        // reuses this list, and its own delta flag has no effect.
        mFolderHandler.scanForChanges();
        scanForChanges(delta);
        int nbrChanges = mFolderHandler.getNbrChanges();
        if (mLocalChanges != null) {
            nbrChanges += mLocalChanges.size();
        }
        return nbrChanges;
    }

    @Override
    public IItem first(int maxBytes, boolean delta) throws RemoteException {
        // Each first restarts the folder iteration, but the contact list is rescanned only under
        // the conditions in scanForChanges.
        destroyIterator();
        if (mAnchor == null) {
            Log.warn(TAG, "Call #anchor(String) before calling #first(int, boolean)");
            throw new RemoteException();
        }
        Log.debug(TAG, "fetching first item for contact sync");
        mFolderHandler.scanForChanges();
        mFolderIterator = mFolderHandler.getIterator();
        scanForChanges(delta);
        return next(maxBytes);
    }

    //scan all contact accounts for changes
    private void scanForChanges(boolean delta) throws RemoteException {
        // A rescan happens only with no handlers or no change list. next empties the list without
        // nulling it, so once a scan succeeds with at least one folder, later calls return at
        // once.
        if (mContactLists.isEmpty() || mLocalChanges == null) {
            //only construct this if we don't have localChanges atm, or we are not scanned yet (empty)
            List<FolderItem> folders = mFolderHandler.getFolders();

            //construct a contacts handler for every loaded account
            for (final FolderItem folderItem : folders) {
                String name = folderItem.getFolderId();
                Account account = new Account(folderItem.getFolderSyncAccountName(), folderItem.getFolderSyncAccountType());
                // The default folder gets a plain ContactsHandlerImpl bound to the application's
                // own account in both account slots. Other folders bind the folder's sync account
                // and are wrapped in ContactsHandlerHashed with the folder id and hash strategy.
                if (folderItem.isDefault()) {//If it's the default account we should only use the contacts handler impl
                    // put replaces any handler already stored for the same folder id when a rescan
                    // occurs.
                    mContactLists.put(name, new ContactsHandlerImpl(
                            mContactIDTranslator, mContext, mAccount, mAccount, mEventTracker, mImageHashMappings));
                } else {
                    ContactsHandlerImpl contactListHandlerImpl = new ContactsHandlerImpl(mContactIDTranslator, mContext, account, mAccount,
                            mEventTracker, mImageHashMappings);
                    ContactsHandlerHashed contactListHash = new ContactsHandlerHashed(name, mStrategy, contactListHandlerImpl, mEventTracker);
                    mContactLists.put(name, contactListHash);
                }
            }
            //scan for delta or all
            List<Pair<String, SyncItemIterator>> changesExecutor = new ArrayList<Pair<String, SyncItemIterator>>();
            // delta asks each handler only for changes relative to mAnchor, otherwise all items
            // are listed.
            if (delta) {
                for (String s : mContactLists.keySet()) {
                    ContactsHandler contactsHandler = mContactLists.get(s);
                    changesExecutor.add(new Pair<String, SyncItemIterator>(s, contactsHandler.delta(mAnchor)));
                }
            } else {
                for (String s : mContactLists.keySet()) {
                    ContactsHandler contactsHandler = mContactLists.get(s);
                    changesExecutor.add(new Pair<String, SyncItemIterator>(s, contactsHandler.all(mAnchor)));
                }
            }
            mLocalChanges = startScan(changesExecutor);
            // A failed scan leaves mLocalChanges null, so the next call scans again.
            if (mLocalChanges == null) {
                throw new RemoteException();
            }
        }
    }

    /**
     * Drains every iterator into ContactChange entries tagged with the folder id and the raw
     * contact id read from _ID. It returns null if any iterator throws RemoteException. The
     * finally block closes every iterator, catching each close failure separately so the rest
     * still close.
     */
    private List<ContactChange> startScan(List<Pair<String, SyncItemIterator>> changesExecutor) {
        Log.debug(TAG, "startScan()");
        List<ContactChange> contactChanges = new ArrayList<ContactChange>();
        try {
            for (Pair<String, SyncItemIterator> contactsIteratorPair : changesExecutor) {
                SyncItemIterator contactsIterator = contactsIteratorPair.getSecond();
                while (contactsIterator.hasNext()) {

                    SyncItemImpl syncItem = new SyncItemImpl(contactsIterator.next());

                    ContentValues entityValues = syncItem.getEntityValues();
                    Object o = entityValues.get(BaseColumns._ID);
                    // Items flagged deleted are wrapped in StrongContactChangeData and all others
                    // in WeakContactChangeData.
                    ContactChangeData changeData = isItemDeleted(syncItem) ? new StrongContactChangeData(syncItem) : new WeakContactChangeData(syncItem);

                    Log.info(TAG, "adding change, rawContactId = " + o);
                    // String.valueOf turns a missing _ID into the text "null", which then becomes
                    // the raw id.
                    contactChanges.add(new ContactChange(contactsIteratorPair.getFirst(), String.valueOf(o), changeData));
                }
            }
            Log.info(TAG, "nbr contact changes found = " + contactChanges.size());
        } catch (RemoteException e) {
            Log.error(TAG, e.getMessage());
            e.printStackTrace();
            contactChanges = null;
        } finally {
            for (Pair<String, SyncItemIterator> contactsIteratorPair : changesExecutor) {
                try {
                    Log.debug(TAG, "closing iterator");
                    contactsIteratorPair.getSecond().close();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
        return contactChanges;
    }

    private boolean isItemDeleted(SyncItem syncItem) {
        ContentValues entityValues = syncItem.getEntityValues();
        Integer deleted = entityValues.getAsInteger(RawContacts.DELETED);
        // Only a DELETED value of exactly 1 counts; a missing column or 0 gives false.
        return deleted != null && deleted == 1;
    }

    @Override
    public IItem next(int maxBytes) throws RemoteException {
        IItem nextItem = null;
        try {
            // Throws until first has set up the folder iterator and the change list.
            if (mFolderIterator == null || mLocalChanges == null) {
                throw new RemoteException();
            }
            Log.debug(TAG, "fetching next item");
            // All folder items are returned before any contact change; once both are exhausted the
            // method returns null.
            if (mFolderIterator.hasNext()) {
                nextItem = mFolderHandler.getEncoder().encode(mFolderIterator.next());//we check if we have a next folder item
                Log.debug(TAG, "returning folder item with id = " + nextItem.id);
            } else if (!mLocalChanges.isEmpty()) {
                // Entries are taken in scan order, first folder's changes first.
                ContactChange entry = mLocalChanges.remove(0);//get the new changes
                if (entry == null) {
                    return null;
                }
                final String rawContactid = entry.getRawContactid();//get our current rawId
                String parentId = entry.getParentId();
                SyncItem syncItemImpl = entry.getData();
                ContactsHandler contactsHandler = mContactLists.get(parentId);
                // When the change carries no data, the item is reloaded by raw id from the handler
                // of its own folder.
                if (syncItemImpl == null) {
                    Log.debug(TAG, "item not in cache, fetch again");
                    syncItemImpl = contactsHandler.get(rawContactid);
                }
                nextItem = contactsHandler.getEncoder().encodeWithPhotoHashing(syncItemImpl);
                // The encoded item is labelled with its folder id and given the server id mapped
                // from the raw contact id.
                nextItem.parentId = parentId;
                nextItem.id = mContactIDTranslator.fromContactID(rawContactid);//translate to the server-id
                logItem(nextItem, "returning");
            }
        } catch (RuntimeException e) {
            // Runtime failures are logged and rethrown unchanged.
            Log.warn(TAG, "Error encoding entity", e);
            throw e;
        }
        return nextItem;
    }

    @Override
    public IItem get(String id) throws RemoteException {
        // Folder ids are served by the folder handler. For other ids the server id is mapped to a
        // local id, and each handler is tried until one yields a non-null encoding, which is then
        // given back the caller's server id.
        if (mFolderHandler.isFolderItem(id)) {
            return mFolderHandler.get(id);
        } else {
            String localId = mContactIDTranslator.fromServerID(id);
            for (ContactsHandler contactList : mContactLists.values()) {
                IItem iItem = contactList.getEncoder().encode(contactList.get(localId));
                if (iItem != null) {
                    iItem.id = id;
                    return iItem;
                }
            }
        }
        return null;
    }

    @Override
    public String insert(IItem item) throws RemoteException {
        if (item == null) {
            throw new UnsupportedOperationException("Can't insert null item");
        }
        logItem(item, "insert");
        if (mFolderHandler.isFolderItem(item)) {
            throw new UnsupportedOperationException("Can't insert folders");
        }
        ContactsHandler contactsHandler = mContactLists.get(item.parentId);
        // An unknown or missing parent id falls back to the handler named by the folder handler
        // for the application's account.
        if (contactsHandler == null) {//If we can't find the book in which to insert the contact we add it to the default
            Log.warn(TAG, "contact doesn't have valid parent id, put in default account");
            contactsHandler = mContactLists.get(mFolderHandler.getParentName(mAccount));
        }
        // The translator issues a new server id, which is stored with the inserted contact and
        // returned to the caller.
        String serverID = mContactIDTranslator.generateID(100000);//new id
        contactsHandler.insert(item, serverID);//insert the item
        return serverID;
    }

    @Override
    public void known(String[] keys) throws RemoteException {
        // This source never accepts a known-id list; every call fails.
        Log.error(TAG, "#known(..) called, this data source does not care about gathered identifiers!");
        throw new RemoteException();
    }

    @Override
    public boolean update(IItem item) throws RemoteException {
        if (item == null) {
            throw new IllegalArgumentException("Can't update null item");
        }
        if (mFolderHandler.isFolderItem(item)) {
            throw new UnsupportedOperationException("Can't update folder item");
        }
        logItem(item, "update");
        ContactsHandler contactsHandler = mContactLists.get(item.parentId);
        // Only items whose parent folder has a handler are updated. item.id is overwritten in
        // place with the local id, so the caller's object no longer holds the server id; an
        // unknown parent returns false.
        if (contactsHandler != null) {
            item.id = mContactIDTranslator.fromServerID(item.id);
            contactsHandler.update(item);
            return true;
        }
        return false;
    }

    private void logItem(IItem item, String alias) {
        Log.debug(TAG, alias + " item with parent id  = " + item.parentId);
        Log.debug(TAG, alias + " item with id = " + item.id);
    }

    /**
     * @return The first account of the application's account type, or null if no account was found.
     */
    protected Account getAccount() {
        // Clears the binder caller's identity so the account query runs as this process; the
        // finally block restores it even if the lookup throws.
        final long t = Binder.clearCallingIdentity();

        try {
            Account account = null;
            final AccountManager accountManager = AccountManager.get(mContext);
            Account[] accounts = accountManager.getAccountsByType(ApplicationConstants.ACCOUNT_TYPE);

            // The loop stops after the first element, so the first matching account wins; an empty
            // array leaves null.
            for (int i = 0; account == null && i < accounts.length; i++) {
                account = accounts[i];
            }

            return account;
        } finally {
            Binder.restoreCallingIdentity(t);
        }
    }

    protected void destroyIterator() throws RemoteException {
        // Only the folder iterator is dropped; mLocalChanges and the handlers are kept for the
        // next first call.
        mFolderIterator = null;

    }
}
