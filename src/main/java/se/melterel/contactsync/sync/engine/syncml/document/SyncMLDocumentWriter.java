/*
 * Writer for a full SyncML message that adds the SyncML root tag and the closing tags around the
 * element writes of DocumentWriter.
 */
package se.melterel.contactsync.sync.engine.syncml.document;

import java.io.OutputStream;
import java.util.logging.Logger;

import org.xml.sax.SAXException;

import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.wbxml.WBXMLWriter;

public class SyncMLDocumentWriter extends DocumentWriter {

    private static final Logger logger = Logger.getLogger(SyncMLDocumentWriter.class.getName());

    public SyncMLDocumentWriter(WBXMLWriter writer, OutputStream out) {
        super(writer, out);
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // Opens the SyncML root right after the document starts, so all later elements nest inside
        // it.
        super.getWriter().startElement(null, SyncMLAttributes.SyncML.name(), SyncMLAttributes.SyncML.name(), null);
    }

    @Override
    public void endDocument() throws SAXException {
        // Add final flag!
        if (writeFinalFlag) {
            logger.info("Writing Final flag in SyncBody");
            super.getWriter().startElement(null, SyncMLAttributes.Final.name(), SyncMLAttributes.Final.name(), null);
            super.getWriter().endElement(null, SyncMLAttributes.Final.name(), SyncMLAttributes.Final.name());
        }
        // Cleared so that the Final element is written for at most one document per
        // finalFlag(true) call.
        this.writeFinalFlag = false;
        // SyncBody is closed here but never opened by this class, so the caller must have started
        // it.
        super.getWriter().endElement(null, SyncMLAttributes.SyncBody.name(), SyncMLAttributes.SyncBody.name());
        super.getWriter().endElement(null, SyncMLAttributes.SyncML.name(), SyncMLAttributes.SyncML.name());
        // Commits the closing tags before the WBXML document ends.
        commit();
        super.endDocument();
    }

}
