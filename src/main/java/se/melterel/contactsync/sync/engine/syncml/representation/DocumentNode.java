package se.melterel.contactsync.sync.engine.syncml.representation;

import java.io.UnsupportedEncodingException;

/**
 * A general node of a document. It contains a name and a value. The value can
 * be either binary, a reference to a string or a reference to an array of child
 * elements.
 */
public class DocumentNode<ValueType> {

    private String name;
    protected ValueType value;

    public DocumentNode() {
        super();
    }

    public DocumentNode(String name, ValueType value) {
        setName(name);
        setValue(value);
    }

    public String getName() {
        return name;
    }

    public ValueType getValue() {
        return value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(ValueType value) {
        this.value = value;
    }

    /**
     * Returns the node value as text for binary and text nodes only.
     */
    public static String asString(DocumentNode<?> node) {

        String s = null;

        // Any other node type, including ParentNode, and null give null.
        if (node instanceof BinaryNode) {
            
            try {

                // Decodes only the BinaryNode's offset/count window.
                s = new String(BinaryNode.asBytes((BinaryNode) node), "UTF-8");

            } catch (UnsupportedEncodingException e) {
                    /* ignore */
            }
            
        } else if (node instanceof TextNode) {
            
            s = (String) node.getValue();
        }

        return s;
    }
}
