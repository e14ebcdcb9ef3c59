package se.melterel.contactsync.wbxml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.w3c.dom.NamedNodeMap;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX content handler that writes WBXML to the output byte stream. Start tags are held back as a
 * pending tag so the content bit can be set once the next event shows whether the element has
 * content.
 */
public class WBXMLWriter implements ContentHandler, OpaqueHandler {
	static class Tag {
		public int tag;
		public Attributes atts;
	}

	private static final Attributes NOATTRIBUTES = new AttributesImpl();

	private OutputStream outputStream;
	private Tag pendingTag;

	private ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(255);

	private int codePage = -1;

	private boolean opaque = false;

	private WBXMLOutputFormat format = null;

	/**
	 * sets the output byte stream for writing WBXML
	 * 
	 * @param outputStream
	 *            the stream to write the WBXML to
	 */
	public void setOutputByteStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	/**
	 * Sets the output format to a given {@link WBXMLOutputFormat}.
	 * 
	 * @param format
	 *            the output format.
	 */
	public void setOutputFormat(WBXMLOutputFormat format) {
		this.format = format;
	}

	/**
	 * Writes the WBXML header to the output stream.
	 */
	public void startDocument() throws SAXException {
		try {
			if (!format.omitWBXMLHeader()) {
				encodeUINT8(format.getWbxmlVersion());
				if (!format.usePublicIdString()) {
					encodeMBUINT32(format.getCodeSpace().getPublicId());
				} else {
					encodeMBUINT32(0);
					encodeMBUINT32(0); // string table index of the public id
				}
				if (format.getWbxmlVersion() > 0) {
					encodeMBUINT32(IANAEnum.getMIB(format.getCharset())); // charset
				}
				if (format.usePublicIdString()) {
					String publicIdString = format.getCodeSpace()
							.getPublicIdString();
					encodeMBUINT32(publicIdString.length()); // string table
																// length
					encodeString(publicIdString);
				} else {
					encodeMBUINT32(0); // empty string table
				}
			}
		} catch (IOException e) {
			throw new SAXException(e);
		}
	}

	public void endDocument() throws SAXException {
	}

	/**
	 * Writes a tag.
	 * 
	 * @param uri
	 *            the uri of the tag.
	 * @param localName
	 *            the local name of the tag.
	 * @param qName
	 *            the qualified name of the tag.
	 * @param atts
	 *            the tag attributes.
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes atts) throws SAXException {
		// Any earlier start tag now has a child, so it is flushed with the content bit set before
		// this tag is handled.
		encodePendingTag(true);

		int tag;

		try {
			// Text buffered for the parent is written before this child's start tag.
			encodeBufferedText();
			byteBuffer.reset();
			// Use the tag name with namespace prefix.
			int page = format.getCodeSpace().switchCodePage(qName, uri);
			// A SWITCH_PAGE is written whenever the page changes; before the first element
			// codePage is -1 and the stream begins on page 0.
			if (codePage != page && (codePage >= 0 || page != 0)) {
				outputStream.write(WBXML.SWITCH_PAGE);
				outputStream.write(page);
			}
			tag = format.getCodeSpace().qualifiedNameToByte(qName);
			codePage = page;
		} catch (IOException e) {
			throw new SAXException("No translation of " + qName, e);
		} catch (CodespaceException e) {
			throw new SAXException("No translation of " + qName, e);
		}

		// Bit 0x80 marks a tag that is followed by an attribute list ending in END.
		if (format.getCodeSpace().hasAttributes() && atts != null
				&& atts.getLength() > 0)
			tag |= WBXML.WBXML_TAG_WITH_ATTRS;

		pendingTag = new Tag();
		pendingTag.tag = tag;
		if (atts != null) {
			// The attributes are copied because a SAX parser may reuse its Attributes object once
			// startElement returns.
			pendingTag.atts = new AttributesImpl(atts);
		}
	}

	/**
	 * Writes an end tag.
	 * 
	 * @param uri
	 *            the uri of the tag.
	 * @param localName
	 *            the local name of the tag.
	 * @param qName
	 *            the qualified name of the tag.
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		try {
			// Buffered text is written just before the end tag.
			encodeBufferedText();
			// With no pending tag the element's start tag has already been written with content,
			// so an END token closes it. A pending tag here means an empty element, which is
			// written without the content bit and with no END.
			if (pendingTag == null) {
				outputStream.write(WBXML.END);
			} else {
				encodePendingTag(false);
			}
		} catch (IOException e) {
			throw new SAXException(e);
		} finally {
			// The buffer is cleared even if writing fails, so leftover text never reaches the next
			// element.
			byteBuffer.reset();
		}
	}

	public void characters(char[] ch, int s, int l) throws SAXException {
		try {
			byte[] bb = (new String(ch, s, l)).getBytes(format.getCharset());
			bytes(bb, 0, bb.length, format.getCharset());
			// This is reset after bytes() has set it, so character data is encoded as an inline
			// string and not as opaque data.
			opaque = false;
		} catch (UnsupportedEncodingException e) {
			throw new SAXException(e);
		}
	}

	public void characters(String s) throws SAXException {
		try {
			byte[] bb = s.getBytes(format.getCharset());
			bytes(bb, 0, bb.length, format.getCharset());
			opaque = false;
		} catch (UnsupportedEncodingException e) {
			throw new SAXException(e);
		}
	}

	public void ignorableWhitespace(char[] ch, int s, int l)
			throws SAXException {
	}

	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	public void setDocumentLocator(Locator locator) {
	}

	public void skippedEntity(String name) throws SAXException {
	}

	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

	public void endPrefixMapping(String prefix) throws SAXException {
	}

	/**
	 * Appends raw bytes to the element's text buffer and marks them opaque. Text from several
	 * calls inside one element is joined into a single token.
	 */
	public void bytes(byte[] b, int offset, int length, String encoding)
			throws SAXException {
		encodePendingTag(true);
		byteBuffer.write(b, offset, length);
		opaque = true;
	}

	protected void encodePendingTag(boolean moreData) throws SAXException {
		if (pendingTag != null) {
			if (moreData) {
				// Bit 0x40 marks a tag that has content and must later be closed by END.
				pendingTag.tag |= WBXML.WBXML_TAG_WITH_CONTENT;
			}
			try {
				outputStream.write(pendingTag.tag);
				encodeAttributes(pendingTag.atts);
			} catch (IOException e) {
				throw new SAXException(e);
			}
			// This is cleared only after a successful write; if the write throws, the tag stays
			// pending.
			pendingTag = null;
		}
	}

	protected void encodeAttributes(Attributes atts) throws SAXException,
			IOException {
		if (atts != null && format.getCodeSpace().hasAttributes()) {
			int l = atts.getLength();
			if (l > 0) {
				for (int i = 0; i < l; i++) {
					encodeAttribute(atts.getURI(i), atts.getLocalName(i),
							atts.getQName(i), atts.getValue(i));
				}
				outputStream.write(WBXML.END);
			}
		}
	}

	protected void encodeAttribute(String uri, String localName, String name,
			String value) throws SAXException, IOException {
		try {
			int tag = format.getCodeSpace().qualifiedAttrNameToByte(name,
					value, null);
			outputStream.write(tag);
			if (value == null) {
				encodeInlineString("");
			} else {
				encodeInlineString(value);
			}
		} catch (CodespaceException e) {
			throw new SAXException(e);
		}
	}

	protected void encodeUINT8(int i) throws IOException {
		outputStream.write(i);
	}

	/**
	 * Writes a WBXML multi-byte integer: 7 bits per byte, most significant group first, and the
	 * high bit set on every byte except the last. For example, 300 gives 0x82 0x2C. At most five
	 * bytes are used, and a negative value is written as its low 7 bits only.
	 */
	protected void encodeMBUINT32(int i) throws IOException {
		byte[] b = new byte[5];
		b[4] = (byte) (i & 0x7F);
		int ix = 3;
		i >>= 7;
		while (i > 0 && ix >= 0) {
			b[ix] = (byte) ((i & 0x7F) | 0x80);
			i >>= 7;
			ix--;
		}
		// ix now points at the first byte that was filled, so only the bytes in use are written.
		ix++;
		outputStream.write(b, ix, 5 - ix);
	}

	/**
	 * Writes the buffered text, if any. The opaque flag from the last bytes or characters call
	 * decides whether the whole buffer becomes one OPAQUE block or one inline string.
	 */
	private void encodeBufferedText() throws IOException {
		if (byteBuffer.size() > 0) {
			if (opaque)
				encodeOpaque(byteBuffer.toByteArray());
			else
				encodeInlineString(byteBuffer.toString(format.getCharset()));
		}
	}

	protected void encodeOpaque(byte[] b) throws IOException {
		outputStream.write(WBXML.OPAQUE);
		encodeMBUINT32(b.length);
		outputStream.write(b);
	}

	protected void encodeString(String s) throws IOException {
		if (s == null)
			return;
		outputStream.write(s.getBytes(format.getCharset()));
	}

	protected void encodeInlineString(String s) throws IOException {
		outputStream.write(WBXML.STR_I);
		encodeString(s);
		// The terminator comes from the format, so its width matches the charset used for the
		// string bytes.
		outputStream.write(format.getWbxmlCharsetNULL());
	}

	protected Attributes toAttributes(NamedNodeMap attributes) {
		Attributes atts = NOATTRIBUTES;
		format.getCodeSpace().hasAttributes();
		return atts;
	}
}
