/*
 * Serializes node trees as WBXML through a rewindable stream that holds written bytes until
 * commit. A caller must lock the writer before any start, end, write or commit call, and unlock it
 * afterwards; locking twice or unlocking twice throws. Elements can be written whole with
 * writeElement, or opened and closed with startElement and endElement around other writes. Each of
 * these calls returns the stream size, so the caller can check the running size and call reset to
 * rewind or commit to keep the bytes.
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import java.io.IOException;
import java.io.OutputStream;

import org.xml.sax.SAXException;

import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.RewindableOutputStream;
import se.melterel.contactsync.sync.engine.syncml.representation.TextNode;
import se.melterel.contactsync.wbxml.WBXMLReader;
import se.melterel.contactsync.wbxml.WBXMLWriter;
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace;

public class DocumentWriter {

    static {
        // Registers the SyncML 1.2 code space with the WBXML registry when the class loads.
        WBXMLReader.registerCodeSpace(new SyncML12Codespace());
    }

    private RewindableOutputStream stream;

    private WBXMLWriter writer;

    private boolean lock;

    /**
     * Last element written, kept only for the diagnostic messages: "Name" after a start tag,
     * "/Name" after an end tag and "Name/" after a whole element.
     */
    private String prev;

    /**
     * Set through finalFlag and read by subclasses when a document ends.
     */
    protected boolean writeFinalFlag;

    public DocumentWriter(WBXMLWriter writer, OutputStream out) {
        if (writer == null || out == null) {
            // Throwing null raises a NullPointerException.
            throw null;
        }

        this.lock = false;
        this.writer = writer;
        this.stream = new RewindableOutputStream(out);
        // The WBXML writer writes into the rewindable wrapper, not straight to out, so output can
        // still be rewound until commit.
        this.writer.setOutputByteStream(this.stream);
    }

    public void lock() throws SAXException {
        if (this.lock) {
            throw new SAXException("Writer already locked!");
        }
        this.lock = true;
    }

    public void unlock() throws SAXException {
        if (!this.lock) {
            throw new SAXException("Writer not locked!");
        }
        this.lock = false;
    }

    public boolean isLocked() {
        return this.lock;
    }

    public void startDocument() throws SAXException {
        if (!this.lock) {
            throw new SAXException("You must lock the writer before starting a new document!");
        }
        this.writer.startDocument();
    }

    public void endDocument() throws SAXException {
        if (!this.lock) {
            throw new SAXException("You must lock the writer before closing a document!");
        }
        this.writer.endDocument();
    }

    public int startElement(ParentNode node) throws SAXException {
        if (!this.lock) {
            throw new SAXException("You must lock the writer before starting an element!");
        } else if (node == null) {
            throw new SAXException("Invalid node");
        } else {
            // A nonzero position indicates bytes written since the last commit or reset; they are
            // only reported, and writing continues.
            if (this.stream.position() > 0) {
                System.err.println("Stream has uncommitted data before start of " + node.getName() + "!!! " + "(Cause:" + prev + ")");
            }
            this.writer.startElement(null, node.getName(), node.getName(), null);
            this.prev = node.getName();
            // Writes the node's children but not its end tag, which a later endElement call must
            // write.
            writeParent(node);
            return this.stream.size();
        }
    }

    public int endElement(ParentNode node) throws SAXException {
        if (!this.lock) {
            throw new SAXException("You must lock the writer before closing an element!");
        } else if (node == null) {
            throw new SAXException("Invalid node");
        } else {
            if (this.stream.position() > 0 && prev != null) {
                System.err.println("Stream has uncommitted data before end of " + node.getName() + "!!! " + "cause=" + prev);
            }
            this.writer.endElement(null, node.getName(), node.getName());
            this.prev = "/" + node.getName();
            return this.stream.size();
        }
    }

    public int writeElement(ParentNode node) throws SAXException {
        if (!this.lock) {
            throw new SAXException("You must lock the writer before writing an element!");
        } else if (node == null) {
            throw new SAXException("Invalid node");
        } else {
            if (this.stream.position() > 0 && prev != null) {
                System.err.println("Stream has uncommitted data before build of " + node.getName() + "!!! " + "cause=" + prev);
            }
            writer.startElement(null, node.getName(), node.getName(), null);
            writeParent(node);
            writer.endElement(null, node.getName(), node.getName());
            this.prev = node.getName() + "/";
            return this.stream.size();
        }
    }

    public WBXMLWriter getWriter() {
        return this.writer;
    }

    protected void writeParent(ParentNode node) throws SAXException {
        // Each child is wrapped in its own start and end tags; a parent with no children becomes
        // an empty element, which is how flags are written.
        for (DocumentNode<?> child : node.getValue()) {
            writer.startElement(null, child.getName(), child.getName(), null);
            if (child instanceof ParentNode) {
                writeParent((ParentNode) child);
            } else if (child instanceof TextNode) {
                writeText((TextNode) child);
            } else if (child instanceof BinaryNode) {
                writeBinary((BinaryNode) child);
            }
            writer.endElement(null, child.getName(), child.getName());
        }
    }

    protected void writeBinary(BinaryNode node) throws SAXException {
        this.writer.bytes(node.getValue(), node.getOffset(), node.getCount(), null);
    }

    protected void writeText(TextNode node) throws SAXException {
        if (node.getValue() == null) {
            // A null text value is rejected because the tag around it has already been started.
            throw new SAXException("Cannot write empty STR_I values");
        }
        this.writer.characters(node.getValue());
    }

    public int reset() {
        // Rewinds only while locked; the current size is returned either way.
        if (lock) {
            this.stream.rewind();
        }
        return this.stream.size();
    }

    public int commit() throws SAXException {
        if (!this.lock) {
            throw new SAXException("You must lock the writer before committing a serialized chunk!");
        } else {
            try {
                this.stream.commit();
            } catch (IOException e) {
                // IOException is wrapped so that every writer method reports failures as
                // SAXException.
                throw new SAXException(e);
            }
            return this.stream.size();
        }
    }

    public void finalFlag(boolean flag) {
        this.writeFinalFlag = flag;
    }

    public int getTotalNumberOfBytes() {
        return this.stream.size();
    }

}
