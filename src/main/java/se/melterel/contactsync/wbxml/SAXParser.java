/*
 * Adapts a WBXMLReader to the JAXP SAXParser API, so code written against
 * javax.xml.parsers.SAXParser can parse WBXML. Both reader accessors hand back the one wrapped
 * reader object. Properties are refused. The parser reports itself as neither namespace-aware nor
 * validating.
 */
package se.melterel.contactsync.wbxml;

import org.xml.sax.Parser;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

public class SAXParser extends javax.xml.parsers.SAXParser {

	/**
	 * The single reader behind both accessors; it is set once in a constructor and not reassigned
	 * afterwards.
	 */
	private WBXMLReader reader;

	public SAXParser() {
		super();
		reader = new WBXMLReader();
	}

	/**
	 * Lets a caller supply a reader it has already set up, instead of the default new WBXMLReader.
	 */
	public SAXParser(se.melterel.contactsync.wbxml.WBXMLReader reader) {
		this.reader = reader;
	}

	/* (non-Javadoc)
	 * @see javax.xml.parsers.SAXParser#getParser()
	 */
	@SuppressWarnings("deprecation")
	@Override
	public Parser getParser() throws SAXException {
		// Returns the same object as getXMLReader, seen through the old SAX1 Parser interface.
		return (Parser) reader;
	}

	/* (non-Javadoc)
	 * @see javax.xml.parsers.SAXParser#getXMLReader()
	 */
	@Override
	public XMLReader getXMLReader() throws SAXException {
		return reader;
	}

	/* (non-Javadoc)
	 * @see javax.xml.parsers.SAXParser#setProperty(java.lang.String, java.lang.Object)
	 */
	@Override
	public void setProperty(String name, Object value) throws SAXNotRecognizedException, SAXNotSupportedException {
		// Every property name is rejected, so nothing is ever stored, which is why getProperty can
		// only answer null.
		throw new SAXNotRecognizedException("Property not recognized");
	}

	/* (non-Javadoc)
	 * @see javax.xml.parsers.SAXParser#getProperty(java.lang.String)
	 */
	@Override
	public Object getProperty(String name) throws SAXNotRecognizedException, SAXNotSupportedException {
		return null;
	}

	/* (non-Javadoc)
	 * @see javax.xml.parsers.SAXParser#isNamespaceAware()
	 */
	@Override
	public boolean isNamespaceAware() {
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.xml.parsers.SAXParser#isValidating()
	 */
	@Override
	public boolean isValidating() {
		return false;
	}
}
