package se.melterel.contactsync.sync.engine.syncml.mimetype;

/**
 * Defines constants for MIME types used by the SyncML engine.
 */
public class MimeType {

    /**
     * Mime type for wbxml encoded document
     */
    public static final String MIME_TYPE_WBXML = "application/vnd.syncml-devinf+wbxml";
    /**
     * Counterpart of MIME_TYPE_WBXML for device info documents encoded as plain XML.
     */
    public static final String MIME_TYPE_XML = "application/vnd.syncml-devinf+xml";
}
