/*
 * Turns a WBXML byte stream into SAX events, acting as an org.xml.sax.XMLReader. parse reads the
 * header in a fixed order: version, public identifier, charset (skipped for version 0), then the
 * string table. Only after that does it resolve the code space, because a public identifier of 0
 * names it through a string-table offset. The body is walked recursively: parseElement reads a
 * tag, its attributes and its content, and parseContent sends each content item to strings,
 * extensions, opaque data, processing instructions or nested elements. Token lookups go through
 * the current CodeSpace instance, whose code page checkSwitchPage changes in place, while code
 * space classes live in a static registry shared by every reader.
 */
package se.melterel.contactsync.wbxml;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

import org.xml.sax.ContentHandler;
import org.xml.sax.DTDHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <code>WBXMLReader</code> is an XMLReader capable of reading WBXML documents. Will not validate WBXML against any DTD.
 */
public class WBXMLReader implements org.xml.sax.XMLReader {
	// Keyed by numeric publicId and by lowercased publicIdString, value is the codeSpace class
	private static Hashtable<Serializable, Class<? extends CodeSpace>> codeSpaces = new Hashtable<Serializable, Class<? extends CodeSpace>>();

	/**
	 * One DefaultHandler backs every SAX handler slot until a caller replaces it, so events and
	 * warnings are ignored by default while fatal errors are rethrown by
	 * DefaultHandler.fatalError.
	 */
	private DefaultHandler defaultHandler = new DefaultHandler();
	/**
	 * The entity resolver and DTD handler are stored only for their getters; parsing never calls
	 * them.
	 */
	private EntityResolver entityResolver = defaultHandler;
	private DTDHandler dtdHandler = defaultHandler;
	private ContentHandler contentHandler = defaultHandler;
	private ErrorHandler errorHandler = defaultHandler;
	/**
	 * Receives OPAQUE content bytes; while it is null such content is read and dropped.
	 * setContentHandler fills it when the content handler also implements OpaqueHandler.
	 */
	private OpaqueHandler opaqueHandler = null;

	/**
	 * Set for each document by checkPublicId; checkSwitchPage changes its current code page, so
	 * the meaning of a token depends on the last page switch before it.
	 */
	private CodeSpace codeSpace;

	/**
	 * Byte sequence that ends inline strings and string-table entries; both scanners handle a
	 * terminator of any length, here a single zero byte.
	 */
	private byte[] wbxmlCharsetNULL = new byte[] { 0x00 };

	/**
	 * Java charset name used for inline and string-table text; falls back to utf-8 when the IANA
	 * number is not known.
	 */
	private String wbxmlCharset;
	/**
	 * String-table offset of the public identifier text, read only when the numeric public id is
	 * 0.
	 */
	private int wbxmlPublicIdIndex;
	private int wbxmlPublicId;
	private int wbxmlVersion;
	/**
	 * Raw string table; stays null when no document has declared a nonzero table size, which makes
	 * every string-table reference invalid.
	 */
	private byte[] stringBuffer;

	/**
	 * SAX feature that, when true, turns out-of-range string-table references into empty strings
	 * instead of parse errors.
	 */
	public static final String FEATURE_IGNORE_STR_T = "http://www.melterel.se/wbxml/ignore-invalid-str_t";

	/**
	 * Public id 1 is treated like an unregistered one: checkPublicId looks up neither registry key
	 * for it.
	 */
	private static final int UNKNOWN_PUBLICID = 1;
	/**
	 * Versions above this value are rejected before any other header field is read.
	 */
	private static final int SUPPORTED_VERSION = 3;

	private boolean mIgnoreInvalidStrTRef;

	/**
	 * Main parse method, from InputSource
	 */
	public void parse(final InputSource input)
	throws java.io.IOException, SAXException {
		// Only byte streams are accepted, since WBXML is binary and cannot be read from a
		// character source.
		final java.io.InputStream in = input.getByteStream();
		if(in == null)
			throw new java.io.IOException("Cannot read WBXML from a character source");
		parse(new WBXMLDocument(in));
	}

	/**
	 * Main parse method, from a WBXMLDocument
	 * 
	 * @param wbxmlDocument
	 *            the WBXML document
	 */
	protected void parse(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		// startDocument fires before the header is read, so handlers see it even for a document
		// rejected at once.
		contentHandler.startDocument();
		// Only SAXParseException is routed to the error handler here; IOException and other
		// SAXExceptions leave without endDocument. Because DefaultHandler.fatalError rethrows,
		// endDocument follows a parse error only if the installed handler returns.
		try{
			wbxmlVersion = parseVersion(wbxmlDocument);
			if(wbxmlVersion > SUPPORTED_VERSION)
				throw new SAXParseException("Unsupported WBXML version, 0x" + Integer.toHexString(wbxmlVersion), null);
			wbxmlPublicId = parsePublicId(wbxmlDocument);
			// Version 0 documents have no charset field, so it is read only for later versions.
			if(wbxmlVersion != 0){
				int encoding = parseCharset(wbxmlDocument);
				wbxmlCharset = IANAEnum.getCharset(encoding);
				if(wbxmlCharset == null){
					errorHandler.warning(new SAXParseException("Unknown IANA MIB enumeration, 0x"
							+ Integer.toHexString(encoding) + ", defaulting charset to utf-8", null));
					wbxmlCharset = "utf-8";
				}
			}
			// The string table must be read before checkPublicId, because a public id of 0 is
			// resolved through it.
			parseStringTable(wbxmlDocument);
			checkPublicId();
			parseBody(wbxmlDocument);
		}catch(final SAXParseException e){
			errorHandler.fatalError(e);
		}
		contentHandler.endDocument();
	}

	/**
	 * Picks the code space class from the static registry: text ids are lowercased to match
	 * registerCodeSpace's keys, and numeric ids above 1 use the Integer key. For example, public
	 * id 0 with index 5 looks up the string at offset 5 of the table, while public id 1 always
	 * fails. A new instance is built with the no-argument constructor, and a failure to build it
	 * becomes a SAXParseException.
	 */
	protected void checkPublicId() throws UnsupportedEncodingException, SAXException{
		Class clazz;
		if(wbxmlPublicId == 0){
			final String publicIdString = getStringTableReference(wbxmlPublicIdIndex).toLowerCase();
			clazz = codeSpaces.get(publicIdString);
		}else if(wbxmlPublicId > UNKNOWN_PUBLICID){
			clazz = codeSpaces.get(wbxmlPublicId);
		}else
			clazz = null;

		if(clazz == null){
			throw new SAXParseException("Unknown WBXML Codespace (0x" + Integer.toHexString(wbxmlPublicId) + ")", null);
		}else{
			try{
				setCodeSpace((CodeSpace) clazz.newInstance());
			}catch(final InstantiationException e){
				throw new SAXParseException("Unable to create code space instance", null, e);
			}catch(final IllegalAccessException e){
				throw new SAXParseException("Unable to create code space instance", null, e);
			}
		}
	}

	/**
	 * Extracts the version from the bytestream.
	 * 
	 * @return the version.
	 */
	private int parseVersion(final WBXMLDocument wbxmlDocument)
	throws SAXException, IOException {
		return wbxmlDocument.getUINT8();
	}

	/**
	 * Extracts the publicId from the bytestream.
	 * 
	 * @return the publicId.
	 */
	private int parsePublicId(final WBXMLDocument wbxmlDocument)
	throws SAXException, IOException {
		// Multi-byte integer; when it is 0, a second one follows holding the string-table offset
		// of the text identifier.
		final int publicId = wbxmlDocument.getMBUINT32();
		if(publicId == 0){
			wbxmlPublicIdIndex = wbxmlDocument.getMBUINT32();
		}
		return publicId;
	}

	/**
	 * Extracts the character set from the bytestream.
	 * 
	 * @return the character set.
	 */
	private int parseCharset(final WBXMLDocument wbxmlDocument)
	throws SAXException, IOException {
		return wbxmlDocument.getMBUINT32();
	}

	/**
	 * Extracts the string table from the bytestream.
	 */
	private void parseStringTable(final WBXMLDocument wbxmlDocument)
	throws SAXException, IOException {
		// Table length in bytes; a size of 0 leaves stringBuffer untouched.
		final int tablesize = wbxmlDocument.getMBUINT32();
		if(tablesize > 0){
			// The cap limits only the initial capacity; for example, a 1000-byte table starts at
			// 255 and the stream grows as bytes are written.
			final int bufSize = tablesize > 255 ? 255 : tablesize;
			final java.io.ByteArrayOutputStream table = new java.io.ByteArrayOutputStream(bufSize);
			int b = 0;
			for(int i = 0; i < tablesize; i++){
				b = wbxmlDocument.getUINT8();
				// A negative value from getUINT8 is taken as end of stream.
				if(b < 0){
					throw new java.io.IOException("End of stream reached when parsing stringtable");
				}
				table.write(b);
			}
			this.stringBuffer = table.toByteArray();
		}
	}

	/**
	 * Parses the body of the WBXML document
	 */
	public void parseBody(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		// The root element may be preceded and followed by any number of processing instructions,
		// which are consumed and discarded.
		while(wbxmlDocument.isToken(WBXML.PI)){
			parsePI(wbxmlDocument);
		}
		parseElement(wbxmlDocument);
		while(wbxmlDocument.isToken(WBXML.PI)){
			parsePI(wbxmlDocument);
		}
	}

	/**
	 * Consumes a processing instruction: a target parsed like an attribute start, then value items
	 * up to END. Nothing reaches the content handler.
	 */
	private void parsePI(final WBXMLDocument wbxmlDocument)
	throws IOException, SAXException {
		// The processing instruction is read and discarded
		final StringBuffer buf = new StringBuffer();
		wbxmlDocument.getToken(WBXML.PI);
		parseAttrStart(wbxmlDocument, buf);
		while(!wbxmlDocument.isToken(WBXML.END)){
			parseAttrValue(wbxmlDocument, buf);
		}
		wbxmlDocument.getToken(WBXML.END);
	}

	/**
	 * Reads one element and everything inside it, recursing through parseContent for child
	 * elements. startElement fires only after all attributes are read, and endElement only if the
	 * body finished without a SAXException. On failure, the tag name and attributes read so far
	 * are printed to standard error before the exception is rethrown.
	 */
	private void parseElement(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		checkSwitchPage(wbxmlDocument);
		final StringBuffer literal = new StringBuffer();
		final int tag = parseSTag(wbxmlDocument, literal);
		final WBXMLAttributes attributes = new WBXMLAttributes();
		String qName = null;
		try{
			try{
				// A literal tag takes its name from the string table; otherwise the flag bits are
				// masked off and the code space maps the remaining token on its current page.
				qName = literal.length() == 0 ? codeSpace.byteToQualifiedName(WBXML.WBXML_TAG & tag) : literal.toString();
			}catch(final CodespaceException ce){
				throw new SAXParseException("Unknown tag, 0x" + Integer.toHexString(WBXML.WBXML_TAG & tag) + ", no translation in codespace", null);
			}

			// An attribute list holds at least one attribute and ends with END, hence the
			// do-while.
			if(hasAttributes(tag)){
				do{
					parseAttribute(wbxmlDocument, attributes);
				}while(!wbxmlDocument.isToken(WBXML.END));
				wbxmlDocument.getToken(WBXML.END);
			}
			contentHandler.startElement("", qName, qName, attributes);
			if(hasContent(tag)){
				while(!wbxmlDocument.isToken(WBXML.END)){
					// A page switch inside content is consumed and the loop rechecks for END, so a
					// SWITCH_PAGE just before END does not start a new item.
					if(checkSwitchPage(wbxmlDocument))
						continue;
					parseContent(wbxmlDocument);
				}
				wbxmlDocument.getToken(WBXML.END);
			}
		}catch(final SAXException e){
			System.err.println("qName=" + qName + ", attributes=" + attributes);
			throw e;
		}
		contentHandler.endElement("", qName, qName);
	}

	/**
	 * Parses a s-tag, ie. the opening tag for a WBXML element.
	 * 
	 * @return the tag.
	 */
	private int parseSTag(final WBXMLDocument wbxmlDocument, final StringBuffer literal)
	throws java.io.IOException, SAXException {
		// Literal tags carry their name in the string table; any other byte is a code-space tag
		// token whose flag bits are still set.
		if(wbxmlDocument.isLiteral()){
			return parseLiteralTag(wbxmlDocument, literal);
		}else{
			return parseTag(wbxmlDocument);
		}
	}

	/**
	 * Reads a tag byte.
	 * 
	 * @return the tag.
	 */
	private int parseTag(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		return wbxmlDocument.getUINT8();
	}

	/**
	 * Parses one attribute and adds it to the given attributes.
	 */
	private void parseAttribute(final WBXMLDocument wbxmlDocument, final WBXMLAttributes attributes)
	throws java.io.IOException, SAXException {
		// The value is built in one buffer: any prefix supplied by the attribute start token comes
		// first, then each value item in order. For example, prefix "abc" followed by an inline
		// string "def" gives "abcdef".
		final StringBuffer sb = new StringBuffer();
		checkSwitchPage(wbxmlDocument);
		final String qualifiedAttrName = parseAttrStart(wbxmlDocument, sb);
		// A page switch may sit between the attribute start and its value tokens.
		checkSwitchPage(wbxmlDocument);
		while(wbxmlDocument.isAttrValue()){
			parseAttrValue(wbxmlDocument, sb);
		}
		// The qualified name serves as both local and qualified name, with no namespace or type.
		attributes.addAttribute(qualifiedAttrName, qualifiedAttrName, null, null, sb.toString());
	}

	/**
	 * Parses the attribute start. Any value prefix given by the attribute start token is written to sb.
	 * 
	 * @param sb
	 *            the stringbuffer where the attribute value prefix will be written
	 * @return the qualified attribute name.
	 */
	private String parseAttrStart(final WBXMLDocument wbxmlDocument, final StringBuffer sb)
	throws SAXException, java.io.IOException {
		// A LITERAL attribute start names the attribute by string-table offset and supplies no
		// value prefix.
		if(wbxmlDocument.isToken(WBXML.LITERAL)){
			wbxmlDocument.getUINT8();
			// Skips the literal flag
			final int stringRef = wbxmlDocument.getMBUINT32();
			return getStringTableReference(stringRef);
		}else{
			checkSwitchPage(wbxmlDocument);
			final int b = wbxmlDocument.getUINT8();
			try{
				return codeSpace.byteToQualifiedAttrName(b, sb);
			}catch(final CodespaceException e){
				throw new SAXParseException("Unknown attribute " + b + " / 0x" + Integer.toHexString(b), null, e);
			}
		}
	}

	/**
	 * Appends one attribute value item to sb, chosen by the next byte. It may be opaque bytes
	 * decoded with the platform default charset, an inline or table string, or a code-space
	 * attribute-value token for bytes above 0x80. It may also be an extension, an entity number,
	 * or, last, an attribute start token whose value prefix is appended while its name is
	 * discarded.
	 */
	private void parseAttrValue(final WBXMLDocument wbxmlDocument, final StringBuffer sb)
	throws SAXException, java.io.IOException {
		checkSwitchPage(wbxmlDocument);
		if(wbxmlDocument.isToken(WBXML.OPAQUE)){
			sb.append(new String(parseOpaque(wbxmlDocument)));
		}else if(wbxmlDocument.isString()){
			sb.append(parseString(wbxmlDocument));
		}else{
			if(wbxmlDocument.peek(0) > 0x80){
				try{
					sb.append(codeSpace.byteToAttrValue(wbxmlDocument.getUINT8()));
				}catch(final CodespaceException e){
					throw new SAXException(e);
				}
			}else if(wbxmlDocument.isExtension()){
				sb.append(parseExtension(wbxmlDocument));
			}else if(wbxmlDocument.isToken(WBXML.ENTITY)){
				sb.append(parseEntity(wbxmlDocument));
			}else{
				// May be an switch page within an attribute value
				checkSwitchPage(wbxmlDocument);
				final int b = wbxmlDocument.getUINT8();
				try{
					codeSpace.byteToQualifiedAttrName(b, sb);
				}catch(final CodespaceException e2){
					throw new SAXParseException("Unknown attribute value", null);
				}
			}
		}
	}

	/**
	 * Parses a literal tag, appending its name from the string table.
	 * 
	 * @return the tag flags matching the literal type.
	 */
	private int parseLiteralTag(final WBXMLDocument wbxmlDocument, final StringBuffer sb)
	throws java.io.IOException, SAXException {
		// The first byte is the literal token itself, which decides whether attributes and content
		// follow.
		final int tag = wbxmlDocument.getUINT8();
		final int stringRef = wbxmlDocument.getMBUINT32();
		sb.append(getStringTableReference(stringRef));
		// Literal forms are turned into the same flag bits a code-space tag carries, so
		// parseElement can test both alike; for example, LITERAL_AC yields both
		// WBXML_TAG_WITH_ATTRS and WBXML_TAG_WITH_CONTENT.
		switch(tag){
			case WBXML.LITERAL:
				return WBXML.WBXML_TAG;
			case WBXML.LITERAL_C:
				return WBXML.WBXML_TAG_WITH_CONTENT;
			case WBXML.LITERAL_A:
				return WBXML.WBXML_TAG_WITH_ATTRS;
			case WBXML.LITERAL_AC:
				return WBXML.WBXML_TAG_WITH_ATTRS | WBXML.WBXML_TAG_WITH_CONTENT;
			default:
				throw new SAXParseException("Invalid LITERAL type, " + tag, null);
		}
	}
	/**
	 * Parses one item of element content.
	 */
	private void parseContent(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		// An extension that yields no text, such as an unrecognised extension byte, ends parsing
		// with a bare SAXException.
		if(wbxmlDocument.isExtension()){
			final String ext = parseExtension(wbxmlDocument);
			if(ext != null){
				contentHandler.characters(ext.toCharArray(), 0, ext.length());
			}else
				throw new SAXException();
		}else if(wbxmlDocument.isToken(WBXML.ENTITY)){
			parseEntity(wbxmlDocument);
		}else if(wbxmlDocument.isString()){
			String chars = parseString(wbxmlDocument);
			contentHandler.characters(chars.toCharArray(), 0, chars.length());
		}else if(wbxmlDocument.isToken(WBXML.OPAQUE)){
			// Opaque content goes only to the opaque handler, together with the document charset;
			// without one, the bytes are still consumed so that the next token is read from the
			// right place.
			final byte[] opaque = parseOpaque(wbxmlDocument);
			if(opaqueHandler != null)
				opaqueHandler.bytes(opaque, 0, opaque.length, wbxmlCharset);
		}else if(wbxmlDocument.isToken(WBXML.PI)){
			this.parsePI(wbxmlDocument);
		}else{
			// Anything else is taken as the start of a child element, recursing into parseElement.
			parseElement(wbxmlDocument);
		}
	}

	/**
	 * Parses an extension.
	 * 
	 * @return the String representation of the extension, or null for an unknown extension token.
	 */
	private String parseExtension(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		// The extension byte is consumed before the switch, so an unknown byte returns null with
		// the stream already past it.
		checkSwitchPage(wbxmlDocument);
		final int b = wbxmlDocument.getUINT8();
		switch(b){
			// EXT_I_0..2: inline string
			case WBXML.EXT_I_0:
			case WBXML.EXT_I_1:
			case WBXML.EXT_I_2:
				// Inline extension strings use the same terminator scan as STR_I.
				return parseWBXMLCharsetNULL(wbxmlDocument);
			// EXT_T_0..2
			case WBXML.EXT_T_0:
			case WBXML.EXT_T_1:
			case WBXML.EXT_T_2:
				try{
					// EXT_T forms carry a multi-byte integer argument, and the code space turns
					// token and argument into text.
					return codeSpace.extensionTokenToName(b, wbxmlDocument.getMBUINT32());
				}catch(final CodespaceException e){
					throw new SAXException(e);
				}
			// EXT_0..2
			case WBXML.EXT_0:
			case WBXML.EXT_1:
			case WBXML.EXT_2:
				try{
					// Single-byte EXT forms read one more byte as the argument for the code space.
					return codeSpace.extensionTokenToName(b, wbxmlDocument.getUINT8());
				}catch(final CodespaceException e){
					throw new SAXException(e);
				}
		}
		return null;
	}

	/**
	 * Parses an entity.
	 * 
	 * @return the String representation of the entity.
	 */
	private String parseEntity(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		// Returns the character code as decimal text rather than the character itself: entity 169
		// yields "169".
		wbxmlDocument.getToken(WBXML.ENTITY);
		final int code = wbxmlDocument.getMBUINT32();
		return Integer.toString(code);
	}

	/**
	 * Parses a string.
	 * 
	 * @return the String representation of the string.
	 */
	private String parseString(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		// Callers check isString first; reaching the else branch means the next token is neither
		// string form.
		if(wbxmlDocument.isToken(WBXML.STR_I)){
			return parseInlineString(wbxmlDocument);
		}else if(wbxmlDocument.isToken(WBXML.STR_T)){
			return parseStringTableRef(wbxmlDocument);
		}else{
			throw new SAXParseException("STR_I or STR_T expected, string starts badly", null);
		}
	}

	private String parseInlineString(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		wbxmlDocument.getToken(WBXML.STR_I);
		return parseWBXMLCharsetNULL(wbxmlDocument);
	}

	/**
	 * Reads bytes until the whole terminator sequence has been seen and decodes the collected
	 * bytes with wbxmlCharset; for example, bytes 0x68 0x69 0x00 under utf-8 give "hi". Terminator
	 * bytes go into lookBehind, never into the output.
	 */
	private String parseWBXMLCharsetNULL(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException {
		final java.io.ByteArrayOutputStream temp = new java.io.ByteArrayOutputStream(255);
		int b = 0;
		int matchindex = 0;
		final byte[] lookBehind = new byte[wbxmlCharsetNULL.length];
		while(true){
			b = wbxmlDocument.getUINT8();
			if(b == wbxmlCharsetNULL[matchindex]){
				lookBehind[matchindex] = (byte) b;
				matchindex++;
			}else{
				if(b == wbxmlCharsetNULL[0]){
					matchindex = 1;
					lookBehind[0] = (byte) b;
				}else{
					temp.write(b);
					matchindex = 0;
				}
			}
			if(matchindex == wbxmlCharsetNULL.length)
				break;
		}
		return temp.toString(wbxmlCharset);
	}

	/**
	 * Parses a reference to an string in the string-table, ie. a numeric reference into a bytearray.
	 * 
	 * @return the String in the string-table
	 */
	private String parseStringTableRef(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		wbxmlDocument.getToken(WBXML.STR_T);
		return getStringTableReference(wbxmlDocument.getMBUINT32());
	}

	/**
	 * Parses opaque data, as defined in WBXML.
	 * 
	 * @return the opaque data as bytes.
	 */
	private byte[] parseOpaque(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		// Length-prefixed: a multi-byte length, then exactly that many raw bytes with no charset
		// decoding; the 255 cap only sizes the initial buffer.
		wbxmlDocument.getToken(WBXML.OPAQUE);
		final int len = wbxmlDocument.getMBUINT32();
		final int bufSize = len > 255 ? 255 : len;
		final java.io.ByteArrayOutputStream baos = new java.io.ByteArrayOutputStream(bufSize);
		for(int n = 0; n < len; n++){
			baos.write(wbxmlDocument.getUINT8());
		}

		return baos.toByteArray();
	}

	/**
	 * Checks for the need to switch codepage, does if necessary.
	 * 
	 * @return true if a page switch occured
	 */
	private boolean checkSwitchPage(final WBXMLDocument wbxmlDocument)
	throws java.io.IOException, SAXException {
		// Consumes SWITCH_PAGE and its page byte and changes the code space's current page, which
		// affects every later lookup until the next switch. Documents of version 0 or 1 may not
		// switch pages.
		if(wbxmlDocument.isToken(WBXML.SWITCH_PAGE)){
			if(wbxmlVersion < 2){
				throw new SAXParseException("Invalid codepage switch, version insufficient", null);
			}
			wbxmlDocument.getToken(WBXML.SWITCH_PAGE);
			final int page = wbxmlDocument.getUINT8();
			try{
				codeSpace.switchCodePage(page);
			}catch(final CodespaceException e){
				throw new SAXParseException("Invalid codepage switch, no such page in codespace", null);
			}
			// Returning true lets callers such as the content loop re-examine the stream after the
			// switch.
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Decodes the terminated string that starts at a byte offset into the string table. An offset
	 * outside the table, or any offset when there is no table, throws, or returns an empty string
	 * when FEATURE_IGNORE_STR_T is set.
	 */
	private String getStringTableReference(final int stringOffset)
	throws SAXException, java.io.UnsupportedEncodingException {
		final int nullLength = wbxmlCharsetNULL.length;
		if(stringBuffer == null || stringOffset < 0 || stringOffset > stringBuffer.length){
			if(mIgnoreInvalidStrTRef)
				return "";
			else
				throw new SAXParseException("Illegal index into stringtable, " + stringOffset, null);
		}else{
			int stringLength = 0;
			// The string terminator may be a multi-byte sequence
			outer: for(int index = stringOffset; index < stringBuffer.length; index++){
				for(int nindex = 0; nindex < nullLength; nindex++){
					if(index + nindex < stringBuffer.length && stringBuffer[index + nindex] != wbxmlCharsetNULL[nindex]){
						stringLength++;
						continue outer;
					}
				}
				break;
			}

			return new String(stringBuffer, stringOffset, stringLength, wbxmlCharset);
		}
	}

	/**
	 * Only FEATURE_IGNORE_STR_T is known; every other name, standard SAX features included, is
	 * rejected.
	 */
	public boolean getFeature(final java.lang.String aFeature)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		if(FEATURE_IGNORE_STR_T.equals(aFeature))
			return mIgnoreInvalidStrTRef;
		else
			throw new SAXNotRecognizedException("Feature not recognized");
	}

	public void setFeature(final java.lang.String aFeature, final boolean aValue)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		if(FEATURE_IGNORE_STR_T.equals(aFeature))
			mIgnoreInvalidStrTRef = aValue;
		else
			throw new SAXNotRecognizedException("Feature not recognized");
	}

	/**
	 * No properties exist: reads report them unrecognised and writes report them unsupported.
	 */
	public Object getProperty(final java.lang.String name)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		throw new SAXNotRecognizedException("Property not recognized");
	}

	public void setProperty(final java.lang.String name, final java.lang.Object value)
	throws SAXNotRecognizedException, SAXNotSupportedException {
		throw new SAXNotSupportedException("Property not supported");
	}

	public void setEntityResolver(final EntityResolver resolver) {
		entityResolver = resolver;
	}

	public EntityResolver getEntityResolver() {
		return entityResolver;
	}

	public void setDTDHandler(final DTDHandler handler) {
		dtdHandler = handler;
	}

	public DTDHandler getDTDHandler() {
		return dtdHandler;
	}

	/**
	 * A content handler that also implements OpaqueHandler becomes the opaque handler too. A plain
	 * handler leaves any earlier opaque handler in place, and a later setOpaqueHandler call
	 * replaces it.
	 */
	public void setContentHandler(final ContentHandler handler) {
		contentHandler = handler;
		if(handler instanceof OpaqueHandler){
			opaqueHandler = (OpaqueHandler) handler;
		}
	}

	public ContentHandler getContentHandler() {
		return contentHandler;
	}

	public void setErrorHandler(final ErrorHandler handler) {
		errorHandler = handler;
	}

	public ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	public void parse(final String location) throws java.io.IOException, SAXException {
		// Wraps the location in an InputSource and goes through the byte-stream path above.
		parse(new InputSource(location));
	}

	/**
	 * Register a CodeSpace, to be used when parsing.
	 * 
	 * @param codeSpace
	 *            instance of CodeSpace
	 */
	public static void registerCodeSpace(final CodeSpace codeSpace) {
		// Only the class is kept, under both its numeric id and its lowercased text id. A later
		// registration with the same id replaces the earlier one, and the passed instance itself
		// is never used for parsing.
		codeSpaces.put(Integer.valueOf(codeSpace.getPublicId()), codeSpace.getClass());
		codeSpaces.put(codeSpace.getPublicIdString().toLowerCase(), codeSpace.getClass());
	}

	/**
	 * Get a CodeSpace based on numeric value.
	 * 
	 * @return a new instance of the CodeSpace.
	 */
	public static CodeSpace getCodeSpace(final int publicId)
	throws CodespaceException {
		// Returns a new instance on each call, or null when no class is registered under the id.
		return getCodeSpace(codeSpaces.get(Integer.valueOf(publicId)));
	}

	/**
	 * Get a CodeSpace based on String value.
	 * 
	 * @return a new instance of the CodeSpace.
	 */
	public static CodeSpace getCodeSpace(final String publicString)
	throws CodespaceException {
		// Text ids match regardless of case because keys are stored lowercased.
		return getCodeSpace(codeSpaces.get(publicString.toLowerCase()));
	}

	/**
	 * Reflection failures are wrapped in CodespaceException; a null class yields null rather than
	 * an error.
	 */
	private static CodeSpace getCodeSpace(final Class<? extends CodeSpace> codeSpaceClass)
	throws CodespaceException {
		if(codeSpaceClass != null){
			try{
				return codeSpaceClass.newInstance();
			}catch(final InstantiationException e){
				throw new CodespaceException(e);
			}catch(final IllegalAccessException e){
				throw new CodespaceException(e);
			}catch(final ClassCastException e){
				throw new CodespaceException(e);
			}
		}else{
			return null;
		}
	}

	/**
	 * Charset of the most recent parse that read one; null until a document with a version above 0
	 * has been parsed.
	 */
	public String getCharset() {
		return wbxmlCharset;
	}

	public void setOpaqueHandler(final OpaqueHandler opaqueHandler) {
		this.opaqueHandler = opaqueHandler;
	}

	/**
	 * parse replaces this through checkPublicId for every document.
	 */
	protected void setCodeSpace(final CodeSpace codeSpace) {
		this.codeSpace = codeSpace;
	}

	// Some utility functions
	private boolean hasAttributes(final int tag) {
		// Tests the attribute flag bit, which code-space tag tokens and parseLiteralTag results
		// share.
		return (tag & WBXML.WBXML_TAG_WITH_ATTRS) != 0;
	}

	private boolean hasContent(final int tag) {
		return (tag & WBXML.WBXML_TAG_WITH_CONTENT) != 0;
	}
}
