package se.melterel.contactsync.sync.engine.syncml.document;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An iterator over nothing, shared by all callers.
 */
enum EmptyIterator implements Iterator<Object> {
    /**
     * One stateless instance serves every caller; hasNext is always false, so next always throws.
     */
    INSTANCE;

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
