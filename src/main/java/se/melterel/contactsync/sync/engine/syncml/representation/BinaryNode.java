/*
 * Holds a byte array as a node value whose meaningful content is the window that starts at offset
 * and spans count bytes. The node-copying constructors share the other node's backing array and
 * window rather than copying bytes. append builds a fresh array from the current window plus the
 * new bytes and moves the window to offset 0. asBytes cuts the window out into its own array, and
 * toString decodes that array as UTF-8.
 */
package se.melterel.contactsync.sync.engine.syncml.representation;

import java.io.UnsupportedEncodingException;

/**
 * A document node holding a binary value. The meaningful part of the value is
 * described by an offset and a count.
 */
public class BinaryNode extends DocumentNode<byte[]> {

    protected static final byte[] ZERO = new byte[0];

    private int offset;
    private int count;

    public BinaryNode() {
        super();
    }

    public BinaryNode(Enum<?> name) {
        this(name.name());
    }

    public BinaryNode(String name) {
        super(name, null);
    }

    public BinaryNode(Enum<?> name, byte[] value) {
        this(name.toString(), value);
    }

    public BinaryNode(String name, byte[] value) {
        // The whole array becomes the window, and a null value gets a count of 0.
        this(name, value, 0, value != null ? value.length : 0);
    }

    public BinaryNode(Enum<?> name, byte[] value, int offset, int count) {
        this(name.toString(), value, offset, count);
    }

    public BinaryNode(Enum<?> name, BinaryNode node) {
        this(name.toString(), node);
    }

    public BinaryNode(String name, BinaryNode node) {
        this(name, node.value, node.offset, node.count);
    }

    public BinaryNode(String name, byte[] value, int offset, int count) {
        super(name, value);
        this.offset = offset;
        this.count = count;
    }

    /**
     * For example, a window at offset 2 with count 3 in a 10-byte array, after appending 4 bytes,
     * becomes a new 7-byte array with offset 0 and count 7. When the value is null, the new array
     * holds only the appended bytes.
     */
    public void append(byte[] bytes, int offset, int count) {

        // Nothing changes when count is zero or negative or bytes is null, so offset, count and
        // the array stay as they were.
        if (count > 0 && bytes != null) {

            byte[] tempBytes;
            int dstBegin;

            byte[] value = getValue();
            if (value == null) {

                tempBytes = new byte[count];
                dstBegin = 0;

            } else {

                tempBytes = new byte[this.count + count];
                // Only the window is copied and bytes outside it are dropped, which is why offset
                // is reset to 0 below.
                System.arraycopy(value, this.offset, tempBytes, 0, this.count);
                dstBegin = this.count;
            }

            this.offset = 0;
            // When the value was null, the appended count is added to the existing count, which is
            // 0 for nodes built by the name-only constructors.
            this.count += count;
            System.arraycopy(bytes, offset, tempBytes, dstBegin, count);

            setValue(tempBytes);
        }
    }

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    /**
     * Returns an XML version of this node. It looks like this:
     *
     * <pre>
     *   &lt;name/&gt;
     * </pre>
     *
     * or
     *
     * <pre>
     *   &lt;name&gt;value&lt;/name&gt;
     * </pre>
     *
     * @return an XML version of this node
     */
    public String toString() {

        StringBuilder s = new StringBuilder("<");
        s.append(getName());

        if (getValue() != null) {

            s.append(">");
            try {
                // Decodes the offset/count window, not the whole backing array.
                s.append(new String(asBytes(this), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                /* ignore UTF exeption */
            }
            s.append("</");
            s.append(getName());
            s.append(">");
        } else {
            s.append("/>");
        }

        return s.toString();
    }

    /**
     * Returns null for a null node or a null value. If count exceeds the array length, the backing
     * array itself comes back uncopied. Otherwise at most the bytes left after offset are copied.
     * For example, with a 10-byte array, offset 8 and count 5, the length is min(5, 2) = 2.
     */
    public static byte[] asBytes(BinaryNode bytesBlob) {

        byte[] bytes = null;

        if (bytesBlob != null) {

            bytes = bytesBlob.getValue();

            if (bytes != null && bytesBlob.count <= bytes.length) {

                int srcBegin = bytesBlob.offset;
                int length = Math.min(bytesBlob.count, bytes.length - srcBegin);
                bytes = new byte[length];
                System.arraycopy(bytesBlob.getValue(), bytesBlob.offset, bytes, 0, length);
            }
        }

        return bytes;
    }
}
