package se.melterel.contactsync.sync.data.hash;

import android.os.RemoteException;

import java.util.Iterator;
import java.util.List;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountsettings.entities.Hash;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.IItemIterator;
import se.melterel.contactsync.sync.rpc.IDataSource;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Yields items from a data source while keeping a HashStrategy up to date. In delta mode only
 * items changed since the last synchronization are returned, plus synthetic delete items.
 */
public class HashedIItemIterator implements IItemIterator {
    protected final String TAG = "HashedIItemIterator";

    protected final IDataSource dataSource;
    protected final HashStrategy strategy;

    protected final boolean delta, repeatsModifications;

    protected IItem next;

    protected List<Hash> hashes;
    protected boolean hashesOk;

    protected boolean first;
    protected IItem stored;

    public HashedIItemIterator(
        final IDataSource dataSource,
        final HashStrategy strategy,
        final boolean delta,
        final boolean repeatsModifications
    ) {
        if (null == dataSource || null == strategy) {
            // Throwing null raises a NullPointerException.
            throw null;
        }
        this.dataSource = dataSource;
        this.strategy = strategy;
        this.delta = delta;
        this.repeatsModifications = repeatsModifications;
        if (delta && !repeatsModifications) {
            this.hashes = strategy.list();
            // With no stored hashes, complete() treats every item as new.
            this.hashesOk = (hashes.size() > 0);
        }
    }

    /**
     * Close {@link IItemIterator} instance and release unmanaged resources.
     */
    @Override
    public void close() {
        Log.debug(TAG, "Closing Cursors and HashStrategy");

        // hashes are only loaded for complete delta iterations
        if (null != hashes) {
            hashes.clear();
        }
    }

    /**
     * Commits the hash strategy and the wrapped data source.
     */
    @Override
    public boolean commit() {
        Log.info(TAG, "Committing hashed changelog.");

        // The strategy commits fully unless this is a delta that repeats modifications.
        strategy.commit(!repeatsModifications || !delta);

        try {
            return dataSource.commit();
        } catch (RemoteException e) {
            Log.warn(TAG, "Error committing wrapped DataSource", e);
        }

        return false;
    }

    /**
     * 
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        if (null == next) {
            next = fill();
        }
        return null != next;
    }

    /**
     * 
     * @see
     * java.util.Iterator#next()
     */
    @Override
    public IItem next() {
        if (null == next) {
            next = fill();
        }
        final IItem current = next;
        next = null;

        if (null != current && !current.delete) {
            // Every returned non-deleted item is hashed as it is consumed, so hashes track what
            // was handed out, even if the sync later fails.
            strategy.hash(current.id, current.data);
        }

        return current;
    }

    /**
     * 
     * @see java.util.Iterator#remove()
     */
    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    /**
     * Fill internal state with an {@link IItem} instance - if available.
     * <p>
     * Depending on the delta and repeatsModifications flags this:
     * <ul>
     * <li>Simply loads all available {@link IItem} data from wrapped
     * {@link IDataSource} instance <i>(if <b>not</b> issued against a delta)</i>
     * <li>{@link #partial()} for a delta that repeats modifications
     * <li>{@link #complete()} for a delta that does not repeat modifications
     * </ul>
     */
    protected IItem fill() {
        IItem item = null;
        try {
            if (delta) {
                item = repeatsModifications ? partial() : complete();
            } else {
                Log.debug(TAG, "Reading item from wrapped DataSource");
                // The first call uses first() and later calls use next(); -1 is passed as
                // maxBytes.
                item = first ? dataSource.next(-1) : dataSource.first(-1, delta);

                first = true;
            }
        } catch (RemoteException e) {
            Log.warn(TAG, "Error loading next IItem", e);
        }
        return item;
    }

    /**
     * Load all previously unknown {@link IItem} data from wrapped {@link IDataSource}
     * instance - ie. all {@link IItem} data <b>not</b> known by
     * {@link HashStrategy}.
     * 
     * @throws RemoteException
     */
    protected IItem partial() throws RemoteException {
        IItem item = stored;

        if (null == item) {
            item = first ? dataSource.next(-1) : dataSource.first(-1, delta);
        }
        first = true;
        stored = null;

        // Items the strategy reports unchanged are skipped; the loop ends at a changed or deleted
        // item, or when the source is exhausted.
        while (null != item && !item.delete && strategy.markIfUnchanged(item.id, item.data)) {
            Log.info(TAG, "[P] Item, id=" + item.id + ", unchanged since last synchronization");

            item = dataSource.next(-1);
        }
        if (null != item && item.delete) {
            Log.info(TAG, "[P] " + item.id + " is deleted since last synchronization");

            strategy.markDeleted(item.id);
        }

        return item;
    }

    /**
     * Load all delta'ish {@link IItem} data from wrapped {@link IDataSource}
     * instance.
     * 
     * @throws RemoteException
     */
    protected IItem complete() throws RemoteException {
        IItem item = stored;

        if (null == item) {
            item = first ? dataSource.next(-1) : dataSource.first(-1, delta);
        }
        first = true;
        stored = null;

        if (hashesOk) {
            IItem current = null;
            String path;

            // Walks the stored hashes in list order against the item ids, a merge that relies on
            // both being sorted the same way. Each hash is removed from the list once it is
            // consumed, so later calls continue with the remaining hashes.
            for (Iterator<Hash> it = hashes.iterator(); it.hasNext();) {
                Hash hash = it.next();
                Log.info(TAG, "[C] Processing changelog (" + (null == item ? "DataSource exhausted)" : "IItem available)"));

                // path holds hash.path as text; when hash.path is null, compareTo below
                // would throw a NullPointerException.
                path = hash.path == null ? null : String.valueOf(hash.path);

                if (null != item) {
                    int comparison = path.compareTo(item.id);

                    Log.info(TAG, "[C] Comparison between hash.path=" + path + " and item.id=" + item.id + " is " + comparison);

                    if (0 == comparison) {
                        String calculated = hash.hash;
                        it.remove();

                        if (strategy.markIfUnchanged(calculated, item.data, item.id, null)) {
                            Log.info(TAG, "[C] Hashes for item " + path + " matches, item not changed (hash=" + calculated + ")");

                            item = dataSource.next(-1);
                        } else {
                            Log.info(TAG, "[C] Hashes for item " + path + " mismatch, item changed (hash=" + calculated + ")");

                            current = item;

                            break;
                        }
                    } else if (0 > comparison) {
                        // A hash whose path sorts before the current item has no matching item, so
                        // it is returned as a deletion and the item is kept in stored for the next
                        // fill().
                        Log.info(TAG, "[C] Hash for item " + path + " (hash=" + hash.hash + ") missing, item was deleted since last hash");

                        current = deleted(path);
                        it.remove();

                        Log.info(TAG, "[C] Storing item " + item.id + " until next call to #fill()");

                        stored = item;

                        break;
                    } else if (0 < comparison) {
                        Log.info(TAG, "[C] Item " + item.id + " not found in hash, item is new since last hash");

                        current = item;

                        break;
                    }
                } else {
                    Log.info(TAG, "[C] No more items, item " + path + " was deleted since last hash");

                    current = deleted(path);
                    it.remove();

                    break;
                }
            }

            // hashesOk is cleared once every stored hash has been consumed.
            hashesOk = !hashes.isEmpty();
            if (!hashesOk && null != item && null == current) {
                Log.info(TAG, "[C] Hashes exhausted, item " + item.id + " is new");

                current = item;

                return current;
            }

            return current;
        } else if (null != item) {
            Log.info(TAG, "[C] No more hashes stored, item " + item.id + " is new since last hash");

            return item;
        } else {
            Log.info(TAG, "[C] No more hashes stored, no more items available, delta completed");

            return null;
        }
    }

    /**
     * Factory method for deleted items.
     */
    protected IItem deleted(final String path) {
        // Deletion markers carry only the id; data stays unset.
        final IItem current = new IItem();
        current.moreData = false;
        current.delete = true;
        current.id = path;

        return current;
    }
}
