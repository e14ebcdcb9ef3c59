/*
 * Iterator that passes on only the document nodes whose name equals a fixed name, filtering the
 * nodes of another iterator.
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import java.util.Iterator;

import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.util.FilterIterator;

class DocumentNodeIterator extends FilterIterator<DocumentNode<?>> {

    private String name;

    public DocumentNodeIterator(String name, Iterator<DocumentNode<?>> inner) {
        super(inner);
        // A null name is rejected here, because include calls equals on it for every node.
        if (name == null) {
            throw new IllegalArgumentException();
        }

        this.name = name;
    }

    @Override
    protected boolean include(DocumentNode<?> object) {
        return this.name.equals(object.getName());
    }

}
