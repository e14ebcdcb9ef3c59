package se.melterel.contactsync.wbxml;

import org.xml.sax.helpers.AttributesImpl;

/**
 * The attributes of one WBXML element, as handed to the SAX ContentHandler.
 */
public class WBXMLAttributes extends AttributesImpl {
}
