/*
 * One sync item: ids, MIME type, data node, chunk size and declared total size, plus deletion and
 * more-data flags.
 */
package se.melterel.contactsync.sync.engine.syncml.store;

import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;

public interface Item {
    String getId();

    String getParentId();

    DocumentNode<?> getData();

    /**
     * @return MIME type of the item.
     */
    String getMimeType();

    int getSize();

    int getTotalSize();

    boolean isDeleted();

    boolean isMoreData();
}
