/*
 * Yields only the elements of a wrapped iterator that the subclass's include method accepts,
 * reading one element ahead. hasNext and next call step, which consumes wrapped elements until one
 * passes, caches it in next and sets hasNext; when none passes, step returns false and next
 * throws.
 */
package se.melterel.contactsync.sync.engine.syncml.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Abstract iterator that skips element from the iterator.
 */
public abstract class FilterIterator<IteratedType> implements Iterator<IteratedType> {

    private Iterator<IteratedType> it;
    private boolean hasNext;
    private IteratedType next;
    
    public FilterIterator(Iterator<IteratedType> it) {
        if (it == null) {
            throw new IllegalArgumentException();
        }
        this.it = it;
    }

    public boolean hasNext() {
        if (hasNext) {
            return true;
        }
        return step();
    }

    public IteratedType next() {
        if (!hasNext) {
            if (!step()) {
                throw new NoSuchElementException();
            }
        }
        // Clearing the flag makes the following call read ahead again rather than return this
        // element twice.
        hasNext = false;
        return next;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    protected boolean step() {
        hasNext = false;
        while (it.hasNext() && !hasNext) {
            IteratedType test = it.next();
            if (include(test)) {
                hasNext = true;
                next = test;
            }
        }
        return hasNext;
    }

    protected abstract boolean include(IteratedType obj);
}
