/*
 * Adapts the SyncML Store interface to an IDataSource, forwarding each call and converting between
 * the engine's Item types and IItem. Any RemoteException from the data source is turned into a
 * StoreException, except in destroy, which only logs it. Items are read as a cursor: first starts
 * the iteration and next continues it until null is returned. The next anchor comes from the data
 * source, while saveNextAnchor writes it to the settings data store, where the settings loader
 * reads it back as the previous anchor.
 */
package se.melterel.contactsync.sync.store;

import android.os.RemoteException;
import android.util.Log;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.exception.StoreException;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.store.Item;
import se.melterel.contactsync.sync.engine.syncml.store.Store;
import se.melterel.contactsync.sync.engine.syncml.store.TxItemImpl;
import se.melterel.contactsync.sync.rpc.IDataSource;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Syncml store implementation. This implementation delegates its implementation to an
 * {@link IDataSource} implementation provided by the constructor.
 */
public class SyncStore implements Store {

    private static final String TAG = "SyncStore";

    private final IDataSource mDataSource;
    private final SyncSettingsDataStore mSyncSettingsDataStore;

    public SyncStore(final IDataSource dataSource, final SyncSettingsDataStore syncSettingsDataStore) {
        mDataSource = dataSource;
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    @Override
    public void commitAnchor() throws StoreException {
        // Success must be checked separately, because commit can fail without throwing and report
        // it only through its return value.
        final boolean success;

        try {
            success = mDataSource.commit();
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to commit anchors.", e);
            throw new StoreException(e);
        }

        if (!success) {
            throw new StoreException("IDataSource#commit() failed");
        }
    }

    @Override
    public boolean delete(final String id) throws StoreException {
        try {
            return mDataSource.delete(id);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to delete contact with ID: " + id, e);
            throw new StoreException(e);
        }
    }

    @Override
    public void destroy() {
        // Synchronized on this store instance so that concurrent destroy calls do not reach the
        // data source at the same time; a failure is logged and not rethrown.
        synchronized (this) {
            try {
                mDataSource.destroy();
            } catch (RemoteException e) {
                Log.w(TAG, "Error destroying data source.", e);
            }
        }
    }

    @Override
    public TxItemImpl first(final boolean modified) throws StoreException {
        return getItem(true, modified);
    }

    @Override
    public String getNextAnchor() throws StoreException {
        String nextAnchor;

        try {
            // The anchor is requested with a null argument, and any RemoteException is replaced by
            // a StoreException that carries only a message.
            nextAnchor = mDataSource.anchor(null);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to get new anchor due to: " + e.getMessage());
            throw new StoreException("Failed to get new anchor.");
        }

        return nextAnchor;
    }

    @Override
    public int getNumberChanges(final boolean modified) throws StoreException {
        try {
            return mDataSource.getNumberOfChanges(modified);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to get number of changes due to: " + e.getMessage());
            throw new StoreException("Failed to get number of changes");
        }
    }

    @Override
    public String insert(final Item item) throws StoreException {
        IItem iItem = toIItem(item);

        try {
            return mDataSource.insert(iItem);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to save contact: " + iItem, e);
            throw new StoreException(e);
        }
    }

    @Override
    public TxItemImpl next(final boolean modified) throws StoreException {
        return getItem(false, modified);
    }

    /**
     * Writes to the settings data store, not to the data source, so the anchor becomes the
     * previous anchor that BasicSettingsLoader reads for the next sync.
     */
    @Override
    public void saveNextAnchor(final String nextAnchor) {
        mSyncSettingsDataStore.setClientAnchor(nextAnchor);
    }

    @Override
    public void update(final Item item) throws StoreException {
        IItem iItem = toIItem(item);

        try {
            // A false result means no contact has this id; the NoSuchItemException is not caught
            // by the RemoteException handler, so it reaches the caller.
            if (!mDataSource.update(iItem)) {
                Log.w(TAG, "Failed to update contact since no contact exists with ID: " + iItem.id);
                throw new StoreException.NoSuchItemException(iItem.id);
            }
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to update contact due to: " + e.getMessage());
            throw new StoreException(e);
        }
    }

    /**
     * Returns the first or next {@link TxItemImpl} in the collection.
     */
    private TxItemImpl getItem(final boolean first, final boolean modified) throws StoreException {
        IItem iItem;

        try {
            // The first call takes the modified flag while next does not, so the modified filter
            // chosen in first applies to the whole iteration.
            iItem = first ? mDataSource.first(-1, modified) : mDataSource.next(-1);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed to fetch contact due to: " + e.getMessage() + " (modified=" + modified + ")");
            throw new StoreException(e);
        }

        // Null here ends the iteration, because toItem maps a null IItem to null.
        TxItemImpl item = toItem(iItem);

        if ((item != null) && item.isDeleted()) {
            Log.i(TAG, "Item is a delete operation (id=" + item.getId() + ")");
        } else if (item != null) {
            Log.i(TAG, "Item is an update/insert operation (id=" + item.getId() +"), size=" + item.getTotalSize()
                    + " bytes, sending " + item.getSize() + " bytes");
        } else {
            Log.i(TAG, "Item is null. Nothing more to send to server.");
        }

        return item;
    }

    /**
     * transforms an {@link Item} into an {@link IItem}.
     *
     * @param item the item to transform.
     * @return the item as an {@link IItem}.
     */
    private static IItem toIItem(final Item item) {
        IItem iItem = new IItem();

        iItem.id = item.getId();
        iItem.parentId = item.getParentId();
        iItem.contentType = item.getMimeType();
        iItem.delete = item.isDeleted();
        iItem.moreData = item.isMoreData();
        // The size field holds the item's total size, while data holds only the item's own data,
        // which may be a part when moreData is set.
        iItem.size = item.getTotalSize();
        iItem.data = DocumentUtil.asBytes(item.getData());

        return iItem;
    }

    /**
     * transforms an {@link IItem} into an {@link TxItemImpl}.
     *
     * @param iItem the item to transform.
     * @return the {@link IItem} as an {@link TxItemImpl}.
     */
    private static TxItemImpl toItem(final IItem iItem) {
        final TxItemImpl item;

        if (iItem == null) {
            item = null;
        } else if (iItem.delete) {
            // Delete items carry only their id; any parent, content type and data are dropped.
            item = new TxItemImpl(iItem.id);
        } else {
            item = new TxItemImpl(iItem.id, iItem.parentId, iItem.contentType, iItem.data);
        }

        return item;
    }

}
