/*
 * Builds an in-memory node tree from SAX and WBXML parse events and notifies the registered
 * listeners as elements close. An element's kind is decided late: its name waits in mDeferredName
 * until the next event shows what it is. Character data makes it a TextNode, opaque bytes make it
 * a BinaryNode, and a nested start tag or an immediate end tag makes it a DeferredParentNode. Open
 * parents are kept on mElementStack. For <Sync><Add><Data>abc</Data></Add></Sync>, with listeners
 * on Sync and Add, the Data start makes Add a parent, which calls start(Sync). The end of Add then
 * calls start(Add) and end(Add), and the end of Sync calls end(Sync).
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import java.util.Map;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DeferredParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.wbxml.OpaqueHandler;

class DocumentHandler extends DefaultHandler implements OpaqueHandler {
    /**
     * Listeners keyed by element name; a key being present is what makes a parent able to trigger.
     */
    private final Map<String, DocumentListener> mListeners;
    private final Stack<DeferredParentNode> mElementStack = new Stack<DeferredParentNode>();
    /**
     * Root node; while it is null the next start tag is treated as the root.
     */
    private DeferredParentNode mDocument;
    /**
     * Name of the last start tag whose node type is not yet known.
     */
    private String mDeferredName;
    /**
     * Text node receiving the current run of characters calls; cleared at each end tag so the next
     * element gets a new node.
     */
    private TextNode mText;
    private BinaryNode mBinary;

    public DocumentHandler(Map<String, DocumentListener> listeners) {
        mListeners = listeners;
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (mDocument == null) {
            // first element is the document root
            mElementStack.push(mDocument = parent(qName));
        } else {
            // A pending name followed by another start tag means the pending element has children,
            // so it becomes a parent.
            if (mDeferredName != null) {
                attachParent(parent(mDeferredName));
            }
            mDeferredName = qName;
        }
    }

    private DeferredParentNode parent(String qName) {
        return new DeferredParentNode(qName, mListeners.containsKey(qName));
    }

    private void attachParent(DeferredParentNode child) {
        if (!mElementStack.isEmpty()) {
            DeferredParentNode parent = mElementStack.peek();
            // start(parent) fires only when a triggering child first arrives, so the listener sees
            // the parent before any triggering descendants are added.
            if (child.canTrigger() && parent.canTrigger() && !parent.isStarted()) {
                mListeners.get(parent.getName()).start(parent);
                parent.started();
            }
            parent.append(child);
        }
        mElementStack.push(child);
    }

    private void attachLeaf(DocumentNode<?> child) {
        if (!mElementStack.isEmpty()) {
            mElementStack.peek().append(child);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        if (mDeferredName != null) {
            // A pending name at its own end tag is an empty element, stored as an empty parent
            // that is pushed and then popped just below.
            if (qName.equals(mDeferredName)) {
                attachParent(parent(mDeferredName));
            } else {
                throw new SAXException(mDeferredName + "!=" + qName);
            }
        }

        // Leaf elements were never pushed, so their end tags fail this name check and leave the
        // stack unchanged.
        if (!mElementStack.isEmpty() && qName.equals(mElementStack.peek().getName())) {
            DeferredParentNode parent = mElementStack.pop();
            if (parent.canTrigger()) {
                DocumentListener listener = mListeners.get(parent.getName());
                // A triggering parent with no triggering children still gets start before end.
                if (!parent.isStarted()) {
                    listener.start(parent);
                    parent.started();
                }
                listener.end(parent);
            }
        }

        mDeferredName = null;
        mText = null;
        mBinary = null;
    }

    @Override
    public void characters(char ch[], int start, int length) throws SAXException {
        if (mText == null) {
            // The first characters call consumes the pending name; later calls for the same
            // element append to the same node.
            attachLeaf(mText = new TextNode(mDeferredName));
            mDeferredName = null;
        }
        mText.append(ch, start, length);
    }

    @Override
    public void bytes(byte[] data, int start, int count, String s) throws SAXException {
        if (mBinary == null) {
            // Same late typing as characters, for opaque WBXML data.
            attachLeaf(mBinary = new BinaryNode(mDeferredName));
            mDeferredName = null;
        }
        mBinary.append(data, start, count);
    }
}
