/*
 * A node whose value is a String. The numeric constructors store decimal text, and the node
 * constructors copy the text of a BinaryNode or TextNode through asString, which gives null for
 * any other node. Both append methods build a new String from the current value and the added
 * characters, then replace the value.
 */
package se.melterel.contactsync.sync.engine.syncml.representation;

public class TextNode extends DocumentNode<String> {

    public TextNode() {
        super();
    }

    public TextNode(Enum<?> name) {
        this(name.name());
    }

    public TextNode(String name) {
        super(name, null);
    }

    public TextNode(Enum<?> name, String value) {
        this(name.name(), value);
    }

    public TextNode(String name, String value) {
        super(name, value);
    }

    public TextNode(Enum<?> name, int value) {
        this(name.name(), value);
    }

    public TextNode(String name, int value) {
        super(name, Integer.toString(value));
    }

    public TextNode(Enum<?> name, long value) {
        this(name.name(), value);
    }

    public TextNode(String name, long value) {
        super(name, Long.toString(value));
    }

    public TextNode(Enum<?> name, DocumentNode<?> node) {
        this(name.name(), node);
    }

    public TextNode(String name, DocumentNode<?> node) {
        super(name, DocumentNode.asString(node));
    }

    /**
     * For example, "ab" with cbuf {'x','y','z'}, off 1 and len 2 becomes "abyz". A null cbuf
     * leaves the value as it was, including null.
     */
    public void append(char[] cbuf, int off, int len) {

        CharSequence sc = getValue();

        if (sc != null) {

            sc = new StringBuilder(sc);

            if (cbuf != null) {
                ((StringBuilder) sc).append(cbuf, off, len);
            }

        } else if (cbuf != null) {

            sc = new String(cbuf, off, len);
        }

        setValue(sc != null ? sc.toString() : null);
    }

    /**
     * For example, "ab" plus "cd" becomes "abcd". With no current value, the value becomes sc as
     * text, or stays null when sc is null.
     */
    public void append(CharSequence sc) {

        CharSequence current = getValue();

        if (current != null) {

            current = new StringBuilder(current);

            if (sc != null) {

                ((StringBuilder) current).append(sc);
            }

            sc = current;
        }

        setValue(sc != null ? sc.toString() : null);
    }

    /**
     * A null value is appended as the text "null", giving name>null</name> between angle brackets
     * rather than the empty-element form BinaryNode uses.
     */
    public String toString() {

        StringBuilder s = new StringBuilder();
        String name = getName();

        s.append("<").append(name).append(">").append(getValue()).append("</").append(name).append(">");

        return s.toString();
    }
}
