/*
 * Callback notified at the start and end of a named parent element.
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;

public interface DocumentListener {
    public void start(ParentNode parent);

    public void end(ParentNode parent);
}
