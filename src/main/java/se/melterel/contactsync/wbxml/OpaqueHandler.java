package se.melterel.contactsync.wbxml;

import org.xml.sax.SAXException;

/**
 * Special handler for opaque data.
 */
public interface OpaqueHandler {

	/**
	 * Get raw data bytes.
	 *
	 * @param opaque byte array
	 * @param pos start position in array
	 * @param len length of bytes
	 */
	void bytes(byte[] opaque, int pos, int len, String contentType) throws SAXException;
}
