/*
 * Turns SAX events from the WBXML reader back into text XML through an XmlSerializer. Tags and
 * character data are copied straight across. Opaque bytes inside Data while a Put or Results
 * element is open are collected, then decoded as a nested WBXML document and written as a CDATA
 * section at the next end tag. Other opaque bytes become text. The data and devInfCmd flags carry
 * this state between callbacks.
 */
package se.melterel.contactsync.net.synctransport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xmlpull.v1.XmlSerializer;

import se.melterel.contactsync.wbxml.OpaqueHandler;

class SerializerHandler extends DefaultHandler implements OpaqueHandler {
    private XmlSerializer serializer;
    /**
     * Collects opaque bytes seen inside Data under Put or Results; null until the first such bytes
     * arrive, and reset to null once written.
     */
    private ByteArrayOutputStream devInf;
    private boolean data;
    /**
     * Set by a Put or Results start tag and cleared by either end tag; it is a flag, not a depth
     * count.
     */
    private boolean devInfCmd;

    public SerializerHandler(XmlSerializer serializer) {
        this.serializer = serializer;
    }

    // start element
    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        try {
            // serialize the tag
            serializer.startTag(null, qName);
            if ("Data".equals(qName)) data = true;
            if ("Put".equals(qName)
                    || "Results".equals(qName)) devInfCmd = true;
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    // end element
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        try {
            // The nested document is written at the first end tag after its bytes arrive, before
            // data is cleared; if it can't be decoded, the fixed text BAD DEVINF! is written
            // instead.
            if (data && devInfCmd && devInf != null) {
                try {
                    serializer.cdsect(
                            TransportLog.bytesToXml(devInf.toByteArray(), 0, devInf.size()));
                } catch (Exception ex) {
                    serializer.text("BAD DEVINF!");
                }
                devInf = null;
            }
            if ("Data".equals(qName)) data = false;
            if ("Put".equals(qName)
                    || "Results".equals(qName)) devInfCmd = false;
            serializer.endTag(null, qName);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    // text
    @Override
    public void characters(final char[] ch, final int start, final int length)
            throws SAXException {
        try {
            serializer.text(ch, start, length);
        } catch (IOException e) {
            throw new SAXException(e);
        }
    }

    @Override
    public void bytes(byte[] bytes, int start, int length, String stringType)
            throws SAXException {
        if (data && devInfCmd) {
            if (devInf == null) {
                devInf = new ByteArrayOutputStream();
            }
            devInf.write(bytes, start, length);
        } else {
            // Bytes that contain a zero, or whose text write fails, fall back to UTF-16LE. An
            // unknown stringType throws UnsupportedEncodingException, which is an IOException, so
            // it takes the same path.
            boolean ok = true;
            for (int i = 0; i < length && ok; i++) {
                if (bytes[start + i] == 0) {
                    ok = false;
                }
            }
            if (ok) {
                try {
                    String val = new String(bytes, start, length, stringType);
                    serializer.text(val);
                } catch (IOException ex) {
                    ok = false;
                }
            }
            if (!ok) {
                try {
                    // A failure here is dropped, and these bytes are left out of the output.
                    String val = new String(bytes, start, length, "UTF-16LE");
                    serializer.text(val);
                } catch (IOException ex) {
                }
            }
        }
    }
}
