/*
 * Parses a WBXML SyncML stream into node trees and hands named elements to the listeners
 * registered by element name.
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

import se.melterel.contactsync.wbxml.WBXMLReader;
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace;

public class DocumentReader {

    private SAXParser saxParser;

    /**
     * Shared by reference with each handler, so each readDocument call uses the listeners
     * registered up to that point.
     */
    private Map<String, DocumentListener> listeners = new HashMap<String, DocumentListener>();

    private DocumentHandler handler = new DocumentHandler(listeners);

    static {
        // Registers the SyncML 1.2 code space once per class load, before any document is parsed.
        WBXMLReader.registerCodeSpace(new SyncML12Codespace());
    }

    public DocumentReader() {
    }

    public void addDocumentListener(String name, DocumentListener listener) {
        // Null names or listeners are skipped; registering a name again replaces its earlier
        // listener.
        if (name != null && listener != null) {
            this.listeners.put(name, listener);
        }
    }

    public void addDocumentListener(Enum<?> elem, DocumentListener listener) {
        if (elem != null) {
            this.addDocumentListener(elem.name(), listener);
        }
    }

    public void addDocumentListener(Collection<String> elements, DocumentListener listener) {
        if (elements != null && listener != null) {
            for (String elem : elements) {
                this.addDocumentListener(elem, listener);
            }
        }
    }

    public void readDocument(InputStream input, String encoding) throws IOException, SAXException {
        // A new handler for each read gives every document an empty stack and no root.
        this.handler = new DocumentHandler(this.listeners);
        WBXMLReader reader = new WBXMLReader();
        reader.setFeature("http://www.melterel.se/wbxml/ignore-invalid-str_t", true);
        reader.setOpaqueHandler(this.handler);
        this.saxParser = new se.melterel.contactsync.wbxml.SAXParser(reader);
        try {
            this.saxParser.parse(input, this.handler);
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

}
