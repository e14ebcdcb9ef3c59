package se.melterel.contactsync.wbxml;

/**
 * This interface is used with Parser as a way to enable WBXML document parsing.
 * A XML representation of WBXML is achieved by constraining the XML document
 * through a number a concepts. First is the public identifier or the public
 * identifier string. The second is the qualified name to WBXML byte value
 * mapping and a third is the attribute value to WBXML byte value mapping.
 */
public interface CodeSpace {

	/**
	 * Public identifier used when creating the WBXML header.
	 *
	 * @return WBXML public identifier
	 */
	int getPublicId();

	/**
	 * Public identifier string used when creating the WBXML header.
	 *
	 * @return WBXML public identifier string
	 */
	String getPublicIdString();

	/**
	 * May the WBXML contain attributes?
	 *
	 * @return true if attributes may exist
	 */
	boolean hasAttributes();

	/**
	 * Try and map encoded qualified-name to a CodePage token.
	 *
	 * @param qName XML tag name
	 * @return If 0 then not found
	 */
	int qualifiedNameToByte(String qName) throws CodespaceException;

	/**
	 * Try and map encoded qualified-attr-name to one of the CodePage tokens.
	 *
	 * @param qName plain-text representation of the XML tag name
	 * @return If 0 then not found
	 */
	int qualifiedAttrNameToByte(String namespaceURI, String localName, StringBuffer qName) throws CodespaceException;

	/**
	 * Try and see if the there is an extension token.
	 *
	 * @param extension The extension name
	 * @return If 0 then not found else byte value
	 */
	int nameToExtensionToken(String extension);

	/**
	 * Find an plain-text XML tag name given the WBXML code page byte value.
	 *
	 * @param token WBXML code page byte value
	 * @return The qualified-name else null if not found
	 */
	String byteToQualifiedName(int token) throws CodespaceException;

	/**
	 * Find an plain-text XML tag name given the WBXML code page byte value.
	 *
	 * @param token WBXML code page byte value
	 * @param qName used to return the qualified-name
	 * @return The attribute value else null if not found
	 */
	String byteToQualifiedAttrName(int token, StringBuffer qName) throws CodespaceException;

	/**
	 * Find an attribute value given the WBXML attribute value code page byte value.
	 *
	 * @param token WBXML code page byte value
	 * @return The attribute value else null if not found
	 */
	String byteToAttrValue(int token) throws CodespaceException;

	/**
	 * Find an extension element name given the WBXML code page byte value.
	 *
	 * @param token WBXML code page byte value
	 * @param type The type of token as defined in WBXML.java
	 * @return The attribute value else null if not found
	 */
	String extensionTokenToName(int token, int type) throws CodespaceException;

	/**
	 * Code Page switch
	 *
	 * @param name str-i or literal value
	 * @return new code page number
	 */
	int switchCodePage(String name) throws CodespaceException;

	/**
	 * Code Page switch by EXT extension token
	 *
	 * @param codePage int
	 * @return new code page number
	 */
	int switchCodePage(int codePage) throws CodespaceException;

	/**
	 * Code Page switch with-public id
	 *
	 * @param publicID public id or literal value
	 * @param name codespace name
	 * @return new code page number
	 */
	int switchCodePage(String publicID, String name) throws CodespaceException;
}
