/*
 * Static helpers that build SyncML node trees and read values back out of them. The builders
 * return null rather than a node when they are given nothing to hold. The readers look up children
 * by name, either among direct children only or depth-first through the whole subtree. The
 * conversions move between text and binary content using UTF-8.
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;

public class DocumentUtil {

    public static ParentNode newFlag(Enum<?> name, boolean flag) {
        return newFlag(name.toString(), flag);
    }

    private static ParentNode newFlag(String name, boolean flag) {
        // A flag is an empty element: it exists only when flag is true, and otherwise null is
        // returned.
        return name != null && flag ? new ParentNode(name) : null;
    }

    public static ParentNode newParent(Enum<?> name, Object... content) {
        return newParent(name.toString(), content);
    }

    /**
     * Content is read left to right: a String or Enum is a name that takes the next item as its
     * value, and a DocumentNode is appended as it is. For example, (X, "MsgRef", 3, child) gives X
     * holding a MsgRef text node "3" followed by child. A name in the last position throws
     * ArrayIndexOutOfBoundsException, and null or empty content returns null.
     */
    private static ParentNode newParent(String name, Object... content) {
        ParentNode node = null;
        if (content != null && content.length > 0) {
            node = new ParentNode(name);
            for (int i = 0; i < content.length; i++) {
                Object current = content[i];
                if (current instanceof String || current instanceof Enum<?>) {
                    // a name is followed by its value
                    i++;
                    String elem = current.toString();
                    Object value = content[i];
                    // Values that are neither String nor Number are skipped along with their name.
                    if (value instanceof String) {
                        node.append(newText(elem, (String) value));
                    } else if (value instanceof Number) {
                        node.append(newText(elem, String.valueOf(value)));
                    }
                } else if (current instanceof DocumentNode) {
                    node.append((DocumentNode<?>) current);
                }
            }
        }
        return node;
    }

    public static TextNode newText(Enum<?> name, String value) {
        return newText(name.toString(), value);
    }

    private static TextNode newText(String name, String value) {
        return name != null && value != null ? new TextNode(name, value) : null;
    }

    public static BinaryNode newBinary(Enum<?> name, byte[] b) {
        return newBinary(name.toString(), b);
    }

    private static BinaryNode newBinary(String name, byte[] b) {
        // Null or zero-length data gives null instead of an empty node.
        return name != null && b != null && b.length > 0 ? new BinaryNode(name, b) : null;
    }

    public static BinaryNode newBinary(Enum<?> name, BinaryNode bin) {
        return new BinaryNode(name, bin);
    }

    public static final String getText(DocumentNode<?> node, Enum<?> name) {
        return getText(node, name.toString());
    }

    /**
     * For a parent, the value comes from its first direct child with the name; a leaf node is used
     * only if it carries the name itself.
     */
    private static String getText(DocumentNode<?> node, String name) {
        if (node instanceof ParentNode) {
            node = getDirectChild((ParentNode) node, name);
        } else {
            if (node != null && !node.getName().equals(name)) {
                node = null;
            }
        }
        return node != null ? DocumentNode.asString(node) : null;
    }

    public static final String findText(DocumentNode<?> parent, Enum<?> name) {
        return findText(parent, name.toString());
    }

    /**
     * Unlike getText, this searches the whole subtree, not just the direct children.
     */
    private static String findText(DocumentNode<?> parent, String name) {
        return DocumentNode.asString(getFirstChild(parent, name));
    }

    public static final Integer getInteger(DocumentNode<?> parent, Enum<?> name) {
        return getInteger(parent, name.toString());
    }

    /**
     * Returns null both when the child is missing and when its text is not a decimal integer, such
     * as "12a".
     */
    private static Integer getInteger(DocumentNode<?> parent, String name) {
        String value = getText(parent, name);
        Integer i = null;
        if (value != null) {
            try {
                i = Integer.valueOf(value);
            } catch (NumberFormatException e) {
            }
        }
        return i;
    }

    @SuppressWarnings("unchecked")
    public static Iterator<DocumentNode<?>> getDirectChildren(ParentNode parent, Enum<?> name) {
        Iterator<DocumentNode<?>> i = (Iterator<DocumentNode<?>>) (Iterator<?>) EmptyIterator.INSTANCE;
        // Null arguments give the shared empty iterator; children are matched by name(), so an
        // overridden toString on the enum is not used here.
        if (parent != null && name != null) {
            i = new DocumentNodeIterator(name.name(), parent.getValue().iterator());
        }
        return i;
    }

    public static int getNumberOfDirectChildren(ParentNode parent, Enum<?> type) {
        int count = 0;
        if (parent != null && parent.getValue() != null && type != null) {
            String name = type.name();
            for (DocumentNode<?> child : parent.getValue()) {
                if (name.equals(child.getName())) {
                    count++;
                }
            }
        }
        return count;
    }

    public static DocumentNode<?> getDirectChild(DocumentNode<?> parent, Enum<?> name) {
        return getDirectChild(parent, name.toString());
    }

    private static DocumentNode<?> getDirectChild(DocumentNode<?> parent, String name) {
        DocumentNode<?> node = null;
        if (parent instanceof ParentNode && name != null) {
            Iterator<DocumentNode<?>> i = ((ParentNode) parent).getValue().iterator();
            // The loop stops at the first match, so later children with the same name are ignored.
            while (i.hasNext() && node == null) {
                DocumentNode<?> current = i.next();
                if (name.equals(current.getName())) {
                    node = current;
                }
            }
        }
        return node;
    }

    public static DocumentNode<?> getFirstChild(DocumentNode<?> parent, Enum<?> name) {
        return getFirstChild(parent, name.toString());
    }

    /**
     * Depth-first and pre-order: each child's own name is checked before its subtree is searched.
     * For A containing B(C) and then C, the C inside B is found first.
     */
    private static DocumentNode<?> getFirstChild(DocumentNode<?> parent, String name) {
        DocumentNode<?> node = null;
        if (parent instanceof ParentNode && name != null) {
            Iterator<DocumentNode<?>> i = ((ParentNode) parent).getValue().iterator();
            while (node == null && i.hasNext()) {
                DocumentNode<?> current = i.next();
                if (name.equals(current.getName())) {
                    node = current;
                } else if (current instanceof ParentNode) {
                    node = getFirstChild((ParentNode) current, name);
                }
            }
        }
        return node;
    }

    public static byte[] asBytes(DocumentNode<?> node) {
        byte[] b = null;
        if (node instanceof BinaryNode) {
            b = BinaryNode.asBytes((BinaryNode) node);
        } else if (node instanceof TextNode) {
            String s = ((TextNode) node).getValue();
            if (s != null) {
                try {
                    // Every Java platform must support UTF-8, so the catch below does not run in
                    // practice.
                    b = s.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return b;
    }

    public static int getSizeInBytes(DocumentNode<?> node) {
        int count = 0;
        if (node instanceof BinaryNode) {
            count = ((BinaryNode) node).getCount();
        } else if (node instanceof TextNode) {
            String s = ((TextNode) node).getValue();
            if (s != null) {
                try {
                    count = s.getBytes("UTF-8").length;
                } catch (UnsupportedEncodingException e) {
                }
            }
        }
        return count;
    }

    public static InputStream asStream(DocumentNode<?> node) {
        byte[] b = asBytes(node);
        return b != null ? new ByteArrayInputStream(b) : null;
    }

    public static String asString(DocumentNode<?> node) {
        String s = null;
        if (node instanceof BinaryNode) {
            try {
                s = new String(BinaryNode.asBytes((BinaryNode) node), "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
        } else if (node instanceof TextNode) {
            s = ((TextNode) node).getValue();
        }
        return s;
    }

    public static BinaryNode asBinaryNode(DocumentNode<?> node) {
        BinaryNode binary = null;
        if (node != null) {
            // A text node is converted through its UTF-8 bytes; any other non-binary node yields a
            // BinaryNode holding null bytes.
            binary = node instanceof BinaryNode ? (BinaryNode) node : new BinaryNode(node
                    .getName(), asBytes(node));
        }
        return binary;
    }

    public static boolean isEmpty(String v) {
        return v == null || v.length() == 0;
    }

}
