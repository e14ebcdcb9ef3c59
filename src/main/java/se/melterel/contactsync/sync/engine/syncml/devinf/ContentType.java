/*
 * Holds a fixed pair of MIME type and version that the device-information nodes read through the
 * getters. The constructors refuse empty values, so both are always set. The shared constants
 * cover vCard 2.1, vCard 3.0 and plain text.
 */
package se.melterel.contactsync.sync.engine.syncml.devinf;

import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;

/**
 * This class wraps a content type and version supported by a device.
 */
public class ContentType {
	public static final ContentType VCARD21 = new ContentType("text/x-vcard", "2.1");
	public static final ContentType VCARD30 = new ContentType("text/vcard", "3.0");
	public static final ContentType TEXT = new ContentType("text/plain", "1.0");
	private final String mimeType;
	private final String version;

	/**
	 * Uses version "1.0" when only a MIME type is given.
	 */
	public ContentType(String mimeType) {
		this(mimeType, "1.0");
	}

	public ContentType(String mimeType, String version) {
		// Rejects a MIME type or version that DocumentUtil.isEmpty reports as empty.
		if (DocumentUtil.isEmpty(mimeType) || DocumentUtil.isEmpty(version)) {
			throw new IllegalArgumentException();
		}
		this.mimeType = mimeType;
		this.version = version;
	}

	public String getMIMEType() {
		return this.mimeType;
	}

	public String getVersion() {
		return this.version;
	}
}
