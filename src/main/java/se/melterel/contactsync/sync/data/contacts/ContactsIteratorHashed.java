/*
 * Wraps another SyncItemIterator. In delta mode it filters the wrapped raw contacts against the
 * hashes a HashStrategy stored for one sub-database, yielding only items that are new, changed or
 * deleted since those hashes; in full mode every wrapped item passes through. hasNext fetches
 * ahead into the next field, and next hands that item out, encodes it with the ContactsEncoder,
 * and records its new hash or marks its id deleted in the strategy. After iteration,
 * commit(anchor) commits the handler and then the strategy. The delta walk in complete() assumes
 * both the wrapped items and the stored hashes ascend by numeric id.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.os.RemoteException;
import android.provider.ContactsContract;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountsettings.entities.Hash;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.data.impl.SyncItemImpl;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Hash processing implementation for delta calculation. 
 */
public class ContactsIteratorHashed implements SyncItemIterator {

    protected final String TAG = getClass().getSimpleName();

    protected final HashStrategy strategy;
    protected final ContactsHandler handler;
    protected final boolean delta;
    protected final String subDatabaseId;

    private ContactsEncoder mEncoder;

    /** The iterator delivering items from the underlying data source */
    private final SyncItemIterator iterator;

    /**
     * Item fetched ahead by hasNext; null means none has been fetched yet or the source is used
     * up.
     */
    protected SyncItem next;
    /**
     * Item already read from the wrapped iterator but held back because a deletion was returned
     * first; complete() uses it before reading further.
     */
    protected SyncItem stored;
    /**
     * Loaded only in delta mode and stays null otherwise; it is drained as hashes are matched or
     * reported deleted.
     */
    protected List<Hash> hashes;
    /**
     * True only when hashes were stored at construction. If the list empties later, the loop in
     * complete() finds nothing, and each remaining item is returned as new.
     */
    protected boolean hashesOk;

    public ContactsIteratorHashed(final ContactsHandler handler, final HashStrategy strategy,
        final SyncItemIterator iterator, final boolean delta, final String subDatabaseId,
        final ContactsEncoder encoder) {

        // Only handler and strategy are checked; iterator and encoder are stored as given.
        if (handler == null || strategy == null) {
            throw new NullPointerException();
        }

        this.handler = handler;
        this.strategy = strategy;
        this.delta = delta;
        this.subDatabaseId = subDatabaseId;

        this.iterator = iterator;

        mEncoder = encoder;

        // Without delta no hash list is read, so fill() never enters complete().
        if (delta) {
            hashes = strategy.list(subDatabaseId);
            hashesOk = hashes.size() > 0;
        }

        Log.info(TAG, "[7998] Creating HashedContactItemIterator(subDatabaseId=" + subDatabaseId + ")");
    }

    /**
     * Only commit(anchor) is supported.
     */
    public boolean commit() {
        throw new UnsupportedOperationException();
    }

    public boolean commit(final String anchor) {
        Log.info(TAG, "Committing hashed changelog.");
        try {
            // The handler's result is returned, and the strategy is committed only after the
            // handler call returns without throwing; a RemoteException yields false and leaves the
            // strategy uncommitted.
            final boolean committed = handler.commit(anchor);
            strategy.commit(false, subDatabaseId);
            return committed;
        } catch (RemoteException e) {
            Log.warn(TAG, "Error committing wrapped DataSource", e);
        }
        return false;
    }

    @Override
    public boolean hasNext() {
        if (next == null) {
            try {
                // fill signals the end by returning null or throwing NoSuchElementException; both
                // leave next null, so hasNext reports false.
                next = fill();
            } catch (final NoSuchElementException e) {}
        }
        return next != null;
    }

    @Override
    public SyncItem next() {
        if (next == null) {
            // Covers callers that skip hasNext; at the end this yields null, which is returned
            // with no hash recorded.
            next = fill();
        }

        final SyncItem item = next;
        next = null;

        // Encode the item for hashing and logging
        IItem iItem = null;
        try {
            if (item != null) {
                // Hashing happens here, when the item is handed out, so the strategy records
                // exactly the items the caller received; an encode failure is printed, and the
                // item is still returned without a hash entry.
                iItem = mEncoder.encode(item);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        
        if (iItem != null) {
            // A deletion item, like the one complete() builds, is recorded through markDeleted
            // instead of being hashed.
            if (!iItem.delete) {
                strategy.hash(iItem.id, iItem.data, subDatabaseId);
            } else {
                strategy.markDeleted(iItem.id, subDatabaseId);
            }
        }

        Log.debug(TAG, "[7998] HashedContactItemIterator.next(): subDatabaseId=" + subDatabaseId +
            ", item.id=" + (iItem != null ? iItem.id : "null"));
            
        return item;
    }

    public void remove() {
        // We cannot support this method
        throw new UnsupportedOperationException();
    }

    protected SyncItem fill() throws NoSuchElementException {
        SyncItem item = null;
        try {
            // Errors from the wrapped source are logged and become a null item, which hasNext
            // treats as the end.
            if (delta) {
                item = complete();
            } else {
                Log.debug(TAG, "Reading item from wrapped DataSource");
                if (iterator.hasNext()) {
                    item = iterator.next();
                }
            }
        } catch (RemoteException e) {
            Log.warn(TAG, "Error loading next IItem", e);
        }

        return item;
    }

    /**
     * This walks the sorted stored hashes and the sorted items in step, comparing path to item id
     * as numbers. An equal hash with unchanged data is skipped. A smaller path means that hash's
     * item is gone, so a deletion is returned and the current item is stashed in stored. A larger
     * path means the item is new. Each hash is removed from the list once it has been matched or
     * reported as deleted.
     */
    protected SyncItem complete() throws RemoteException, NoSuchElementException {

        SyncItem item = null;
        IItem iItem = null;

        // A held-back item takes priority, so the item that followed a reported deletion is
        // compared again on this call.
        if (stored == null && iterator.hasNext()) {
            item = iterator.next();
            // copy iItem from item
            iItem = mEncoder.encode(item);
        } else if (stored != null) {
            item = stored;
            // copy iItem from stored
            iItem = mEncoder.encode(item);
        }

        // Cleared here and set again only when this call reports a deletion ahead of the current
        // item.
        stored = null;

        // Example with stored paths 3, 5 and 8, and item ids 3 (unchanged) then 6. Call one
        // matches 3 and reads 6; 5 is smaller, so it returns a deletion for 5 and stores 6. Call
        // two compares 6 with 8, keeps hash 8 and returns 6 as new. Call three has no item left
        // and returns a deletion for 8. Call four finds the list empty and returns null.
        if (hashesOk) {
            // A compare iterator
            Iterator<Hash> iter = hashes.iterator();

            IItem result = null;
            boolean del = false;

            while (iter.hasNext()) {
                final Hash hash = iter.next();

                // The hash is removed once matched or reported as deleted, so it is never compared
                // again. A hash with a larger path stays for the next call.

                Log.info(TAG, "[C] Processing changelog (" +
                        (iItem == null ? "DataSource exhausted)" : "IItem available)"));
                final String path = String.valueOf(hash.path);

                if (iItem != null) {
                    // Item ids must parse as long; a non-numeric id throws NumberFormatException,
                    // which propagates out of hasNext or next.
                    final int comparison = Long.compare(hash.path, Long.parseLong(iItem.id));
                    Log.info(TAG, "[C] Comparison between hash.path=" + path + " and item.id=" + iItem.id + " is " + comparison);
                    if (comparison == 0) {
                        iter.remove();
                        final String h = hash.hash;
                        final boolean eq = strategy.isUnchanged(h, iItem.data);
                        // An unchanged item is skipped by reading the next one and continuing with
                        // the remaining hashes, so one call can pass over many unchanged contacts.
                        if (eq) {
                            Log.info(TAG, "[C] Hashes for item " + path + " matches, item not changed (hash=" + h + ")");
                            // hashes are equal; item unchanged - re-fetch next
                            if (iterator.hasNext()) {
                                item = iterator.next();
                                // copy iItem from item
                                iItem = mEncoder.encode(item);
                            } else {
                                // With the source exhausted, the next loop pass reports this and
                                // each later hash as deleted.
                                iItem = null;
                                item = null;
                            }
                        } else {
                            Log.info(TAG, "[C] Hashes for item " + path + " mismatch, item changed (hash=" + h + ")");
                            result = iItem;
                            break;
                        }
                    } else if (comparison < 0) {
                        iter.remove();
                        Log.info(TAG, "[C] Hash for item " + path + " (hash=" + hash.hash + ") missing, item was deleted since last hash");
                        result = deleted(path);
                        del = true;
                        Log.debug(TAG, "[C] Storing item " + iItem.id + " until next call to #fill()");
                        // The current item is not lost; the next call resumes with it against the
                        // remaining hashes.
                        stored = item;
                        break;
                    } else if (comparison > 0) {
                        // The larger hash stays in the list to be compared with later items.
                        Log.info(TAG, "[C] Item " + iItem.id + " not found in hash, item is new since last hash");
                        result = iItem;
                        break;
                    }
                } else {
                    iter.remove();
                    Log.info(TAG, "[C] No more items, item " + path + " was deleted since last hash");
                    result = deleted(path);
                    del = true;
                    break;
                }
            }

            // For a changed or new item, item already holds the source item. A deletion replaces
            // it with a bare item carrying only the raw contact id and DELETED set to 1.
            if (result != null) {
                if (del) {
                    final SyncItemImpl deletedItem = new SyncItemImpl();
                    item = deletedItem;
                    deletedItem.setParam(ContactsContract.RawContacts._ID, result.id);
                    deletedItem.setParam(ContactsContract.RawContacts.DELETED, Integer.valueOf(1));
                }
            }
        } else {
            // Reached when no hashes were stored at construction; the item is returned unfiltered,
            // so every source item counts as new.
            Log.info(TAG, "[C] No more hashes stored, no more items available, delta completed");
        }

        return item;
    }

    /**
     * Builds an IItem flagged for deletion; here it only supplies the id for the deletion item.
     */
    protected IItem deleted(final String path) {
        final IItem del = new IItem();
        del.moreData = false;
        del.delete = true;
        del.id = path;
        return del;
    }

    @Override
    public void reset() throws RemoteException {
        // Delegates to close, which has an empty body, so neither call rewinds or releases the
        // wrapped iterator.
        close();
    }

    @Override
    public void close() throws RemoteException {
    }
}
