package se.melterel.contactsync.sync.engine.pim.versit;

import java.util.Iterator;

/**
 * Interface for producing VNode instances during encoding a stream
 */
public interface VProducer {
    /**
     * Called before any {@link VNode} are requested. All initializing must occur during this method.
     *
     * @param encoder
     *            the encoder to use
     * @return the first VNode or null
     */
    VNode open(VEncoder encoder);

    /**
     * This method supplies the {@link VEncoder} with nodes to be serialized. After open and before close calls this
     * method will be called to create an Iterator that will iterate over all nodes that should be written to the
     * stream. If an empty stream should be used the method may return null
     *
     * @return an Iterator that will iterate over all nodes to be serialized, or null if no nodes to be serialized
     */
    Iterator<VNode> nodes();

    /**
     * Called after the last VNode is returned, this method is called to signal end of the stream. This method allows
     * creation of a closing VNode that may be used to close the stream. If post processing must be performed call this
     * method
     *
     * @param encoder
     *            the encoder to use
     * @return the last VNode or null
     */
    VNode close(VEncoder encoder);
}
