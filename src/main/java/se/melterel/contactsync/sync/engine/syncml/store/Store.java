package se.melterel.contactsync.sync.engine.syncml.store;

import se.melterel.contactsync.exception.StoreException;

/**
 * first and next walk pending changes with the same sort flag; a null return presumably ends the
 * walk.
 */
public interface Store {
    TxItemImpl first(boolean sort) throws StoreException;

    TxItemImpl next(boolean sort) throws StoreException;

    void commitAnchor() throws StoreException;

    /**
     * Gets the next anchor.
     */
    String getNextAnchor() throws StoreException;

    /**
     * Inserts item.
     *
     * @param item The item to be inserted.
     * @return the id of the inserted item.
     */
    String insert(Item item) throws StoreException;

    /**
     * Updates the item in the Store.
     */
    void update(Item item) throws StoreException;

    boolean delete(String id) throws StoreException;

    int getNumberChanges(boolean sort) throws StoreException;

    void saveNextAnchor(String nextAnchor);

    void destroy();
}
