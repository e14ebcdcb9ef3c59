package se.melterel.contactsync.sync.data.api;

import java.util.Iterator;

import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Iterator of items whose reads are confirmed separately through commit.
 */
public interface IItemIterator extends Iterator<IItem> {

    /**
     * Close iterator.
     */
    void close();

    /**
     * Commits the last read item if any.
     *
     * @return the boolean
     */
    boolean commit();
}
