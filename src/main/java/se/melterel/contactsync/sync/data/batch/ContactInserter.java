/*
 * Contract for writing synced contact changes to the contacts store: callers add inserts, updates
 * and deletes, then call finish, and outcomes come back only through registered listeners.
 */
package se.melterel.contactsync.sync.data.batch;

import se.melterel.contactsync.sync.rpc.IItem;

public interface ContactInserter {

    public interface ContactInsertionListener {
        public void contactInserted(String rawContactId, String mappingId);
        public void contactDeleted(String id);
        public void contactUpdated(String id);
        public void onFailedDelete(String id);
        public void onFailedInsert(String mappingId, IItem item);
        public void onFailedUpdate(IItem item);
        public void onCompleted();
    }

    void addListener(ContactInsertionListener insertionListener);

    void removeListeners();

    /**
     * mappingId is handed back with contactInserted or onFailedInsert, which pairs the new raw
     * contact with its source item.
     */
    void insertItem(IItem item, String mappingId);
    void updateItem(IItem item);
    void deleteItem(String id);
    void finish();

}
