package se.melterel.contactsync.sync.engine.pim.versit;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base Iterator class when converting nodes to VEncoder (serialization)
 *
 * @param <ItemType>
 *            the type of an item to serialize
 */
public abstract class VProducerBase<ItemType> implements VProducer {
    /**
     * This is set in open, from the encoder, before onOpen runs, so subclasses can use it for any
     * node they build.
     */
    protected Charset charset;

    /**
     * Subclasses override this to emit a leading node. By default there is none.
     */
    protected VNode onOpen(VEncoder encoder) {
        return null;
    }

    /**
     * Turns one item into its nodes. It must not return null or an empty collection for any item
     * it is given.
     */
    protected Collection<VNode> marshall(ItemType value) {
        return null;
    }

    @Override
    public VNode close(VEncoder encoder) {
        return null;
    }

    /**
     * Open the stream, call at first possibility to retrieve the character set specified for encoding.
     *
     * @param encoder
     *            the encoder requesting the node
     * @return a node designating the beginning of the stream, or null
     */
    @Override
    public final VNode open(VEncoder encoder) {
        // This is final so the charset is always captured before a subclass sees the encoder.
        this.charset = encoder.getCharset();
        return this.onOpen(encoder);
    }

    /**
     * Creates a node using name with element surrounding from source. Data is accepted as text (java strings) and
     * converted to bytes using the character set set during open
     *
     * @param node
     *            the node to assign value to
     * @param text
     *            the text to be added
     * @return the added node
     */
    public abstract VNode text(VNode node, String text);

    /**
     * Creates a node with text element surrounding the source element. Data is accepted as text (java strings) and
     * converted to byte using the character set specified during open
     *
     * @param node
     *            the node to add
     * @param list
     *            the values to be added, separated using the specified separator
     * @param delimiter
     *            the element separator
     * @return the added node
     */
    public abstract VNode text(VNode node, char delimiter, String... list);

    /**
     * Creates a node with text element surrounding the source element. Data is accepted as text (java strings) and
     * converted to byte using the character set specified during open. The values in the collection will be separated
     * using the ; separator
     *
     * @param node
     *            the node to add
     * @param list
     *            the values to be added, separated using the default element separator
     * @return the added node
     */
    public final VNode text(VNode node, String... list) {
        // The ';' delimiter is the default for list values such as the parts of N or ADR.
        return this.text(node, ';', list);
    }

    /**
     * Creates a node using name with element surrounding from source. Data is accepted as byte[] and converted to
     * characters using the character set specified during open
     *
     * @param node
     *            the node to add
     * @param data
     *            the source to read value from, must be publicly readable
     * @return the added node
     */
    public abstract VNode binary(VNode node, byte[] data);

    /**
     * Creates a node using name with element surrounding from source. Data is accepted as InputStream and converted to
     * characters using the specified character set
     *
     * @param node
     *            the node to add
     * @param input
     *            the source to read value from
     * @return the added node
     * @throws IOException
     *             the source InputStream cannot be read
     */
    public VNode binary(VNode node, InputStream input) throws IOException {
        if (input == null) throw new IllegalArgumentException();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int count;
        byte[] bytes = new byte[1024];

        // The whole stream is read into memory. It is not closed here.
        while ((count = input.read(bytes)) != -1) {
            bos.write(bytes, 0, count);
        }

        // An empty stream is passed on as null data, not as an empty array.
        return this.binary(node, (bos.size() > 0 ? bos.toByteArray() : null));
    }

    /**
     * Add a parameter to the node. This method will add the parameters, without interpreting the parameter, to the name
     * of the node. Format of each parameter is name=value[,value[,...]] where all values must be accepted by the
     * specified type (if no type is specified ANY is assumed). If type is null all values should be added and no check
     * for acceptable values should be performed.
     *
     * @param node
     *            the node to add
     * @param type
     *            the name of the parameter
     * @param parameters
     *            the values to be added
     * @return a node with all specified values
     */
    public abstract VNode parameters(VNode node, String type, String... parameters);

    /**
     * The VIteratorBase creates {@link VNode} instances from items, each item is converted into nodes by
     * {@link #marshall(Object)}. For multiple items use the {@link Collection} constructor.
     *
     */
    protected class VIteratorBase implements Iterator<VNode> {
        private Iterator<ItemType> entries;
        private Iterator<VNode> nodes;

        /**
         * Create an Iterator over the specified value.
         *
         * @param entry
         *            the value to marshall
         */
        public VIteratorBase(ItemType entry) {
            // A single item becomes a one-element list, so both constructors share the same loop.
            this(Collections.singletonList(entry));
        }

        /**
         * Create an Iterator over the specified collection of items
         *
         * @param entries
         *            the collection to iterate over
         */
        public VIteratorBase(Collection<ItemType> entries) {
            this.entries = entries.iterator();
        }

        @Override
        public boolean hasNext() {
            // This returns true while items remain. It can therefore be true even when the current
            // node batch is used up.
            if (this.entries.hasNext()) return true;
            if ((this.nodes != null) && this.nodes.hasNext()) return true;

            return false;
        }

        @Override
        public VNode next() {
            if (!this.hasNext()) throw new NoSuchElementException();
            // The current item's nodes are finished before the next item is marshalled, which
            // keeps each item's nodes together and in order.
            if ((this.nodes != null) && this.nodes.hasNext()) return this.nodes.next();

            Collection<VNode> value = VProducerBase.this.marshall(this.entries.next());
            // A null from marshall ends iteration with NoSuchElementException.
            if (value == null) throw new NoSuchElementException();
            this.nodes = value.iterator();
            // This throws NoSuchElementException when marshall returns an empty collection.
            return this.nodes.next();
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
