/*
 * Reads a whole WBXML input stream into memory and keeps a cursor over it for token-level
 * decoding. The constructor drains the stream to its end, so later calls work only on the buffer.
 * Peek and the is* tests look at bytes without moving the cursor, while getUINT8, getMBUINT32 and
 * getToken consume bytes. Bytes come back unsigned, from 0 to 255. Peek returns -1 past the end,
 * and a consuming read past the end throws IOException.
 */
package se.melterel.contactsync.wbxml;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Internal structure for WBXML InputStream.
 */
class WBXMLDocument
{
	private InputStream input;
	private byte[] document;
	/**
	 * Offset of the next unread byte in document; only readByte advances it.
	 */
	private int index = 0;

	public WBXMLDocument(InputStream a_input) throws IOException {
		input = a_input;
		cache();
	}

	private void cache() throws IOException {
		int count;
		byte[] buf = new byte[255];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// read returns -1 only at end of stream, so a zero-length read simply loops again.
		while ((count = input.read(buf)) >= 0) {
			bos.write(buf, 0, count);
		}

		document = bos.toByteArray();
	}

	public int peek(int off) throws IOException {
		if (index + off >= document.length) {
			return -1;
		}

		// Masking with 0xff turns the signed Java byte into 0–255, e.g. byte -61 becomes 195,
		// which is OPAQUE.
		return (document[index + off] & 0xff);
	}

	private int readByte() throws IOException {
		if (index >= document.length) {
			return -1;
		}

		index++;

		return (document[index - 1] & 0xff);
	}

	public int getUINT8() throws IOException {
		int ok = readByte();
		if (ok == -1) {
			throw new IOException("EOB reached while reading unsigned 8-bit " +
				"integer value from buffer");
		}
		return ok;
	}
	
	public int getMBUINT32() throws IOException {
		int last, val = 0;
		do {
			last = getUINT8();
			// Each byte adds its low seven bits, most significant group first, and a set high bit
			// means another byte follows: 0x81 0x20 gives (1<<7)|0x20 = 160.
			val = (val << 7) | (last & 0x7F);
		}
		while ((last & 0x80) > 0);
		return val;
	}

	public boolean isToken(int c) throws IOException {
		return peek(0) == c;
	}

	public boolean isLiteral() throws IOException {
		int token = peek(0);

		if (token == WBXML.LITERAL || token == WBXML.LITERAL_A ||
				token == WBXML.LITERAL_AC || token == WBXML.LITERAL_C) {
			return true;
		}

		return false;
	}

	public boolean isString() throws IOException {
		int token = peek(0);

		if (token == WBXML.STR_I || token == WBXML.STR_T) {
			return true;
		}

		return false;
	}

	public boolean isExtension() throws IOException {
		int token = peek(0);

		if ( token == WBXML.EXT_T_0 || token == WBXML.EXT_T_1 ||
				token == WBXML.EXT_T_2 || token == WBXML.EXT_0 ||
				token == WBXML.EXT_1 || token == WBXML.EXT_2) {
			return true;
		}

		return false;
	}

	public boolean isAttrValue() throws IOException {
		if ( isToken(WBXML.SWITCH_PAGE) ) {
			return false;
		} else {
			// A set high bit alone makes the byte a value, which covers STR_T, OPAQUE and the EXT
			// tokens; STR_I and ENTITY lie below 0x80 and need their own checks.
			if ( (peek(0) & 0x80) != 0 || isString() ||
					isExtension() || isToken(WBXML.ENTITY) ||
					isToken(WBXML.OPAQUE) ) {
				return true;
			} else {
				return false;
			}
		}
	}

	public void getToken(int token) throws IOException, SAXException {
		if ( !isToken(token) ) {
			// A mismatch is reported as a SAX parse error with no locator, and the cursor stays
			// where it was.
			throw new SAXParseException("Failed to assert token, " + token, null);
		}
		getUINT8();
	}
}
