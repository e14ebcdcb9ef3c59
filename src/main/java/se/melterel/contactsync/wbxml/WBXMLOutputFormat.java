package se.melterel.contactsync.wbxml;

/**
 * WBXML output format, this object controls the creation of WBXML documents.
 * WBXML offers a great flexibility to control of the content using code pages
 * which determine the mapping between plain-text and WBXML tags and attributes.
 */
public class WBXMLOutputFormat {
	
	/**
	 * WBXML constant for version 1.0
	 */
	public static final int WBXML_VER_10 = 0;
	
	/**
	 * WBXML constant for version 1.1
	 */
	public static final int WBXML_VER_11 = 1;
	
	/**
	 * WBXML constant for version 1.2
	 */
	public static final int WBXML_VER_12 = 2;
	
	/**
	 * WBXML constant for version 1.3
	 */
	public static final int WBXML_VER_13 = 3;
	
	/**
	 * The default is 1.2 (value 2). The version is never checked against the 0..3 range.
	 */
	private int wbxmlVersion = WBXML_VER_12;
	private CodeSpace codeSpace = null;
	/**
	 * Any string, including null, is accepted by setCharset without checks.
	 */
	private String charset = "utf-8";
	/**
	 * The default is one zero byte. Getter and setter share this array rather than copying it.
	 */
	private byte[] wbxmlCharsetNULL = new byte[]{ 0 };
	private boolean usePublicIdString = true;
	private boolean omitHeader = false;
	
	/**
	 * WBXML output format. Because the WBXML spec is built with flexibility in mind 
	 * it is necessary to specify the output format and then the output is determined 
	 * by the tags and attributes meeting the criteria here. If the criteria are not 
	 * met the output document will necessarily be broken. It is therefore very important 
	 * that the output criteria are met.
	 */
	public WBXMLOutputFormat(){
		
	}
	
	/**
	 * WBXML output format. Because the WBXML spec is built with flexibility in mind 
	 * it is necessary to specify the output format and then the output is determined 
	 * by the tags and attributes meeting the criteria here. If the criteria are not 
	 * met the output document will necessarily be broken. It is therefore very important 
	 * that the output criteria are met.
	 * 
	 * @param wbxmlVersion The output document WBXML version
	 */
	public WBXMLOutputFormat(int wbxmlVersion){
		// The version is stored unchecked, so values outside WBXML_VER_10..WBXML_VER_13 are kept
		// as given.
		this.wbxmlVersion = wbxmlVersion;
	}
	
	/**
	 * When the output document is a text document this parameter controls the output encoding
	 */
	public String getCharset() {
		return charset;
	}
	
	/**
	 * The document code space controls the flexible mapping between plain-text xml and the 
	 * WBXML representation. Using the code space it is possible to map many to few, the bounds 
	 * here are that any element or attribute occurring in the original XML must be defined
	 * for the created WBXML to look like the intended XML. 
	 */
	public CodeSpace getCodeSpace(){
		// This is null until setCodeSpace is called.
		return codeSpace;
	}
	
	public boolean usePublicIdString(){
		return usePublicIdString;
	}
	
	/**
	 * For wbxml created with earlier versions than 1.3 NULL bytes are used as charset name strings
	 */
	public byte[] getWbxmlCharsetNULL(){
		// The stored array itself is returned, so changes made by the caller change this format.
		return wbxmlCharsetNULL;
	}
	
	/**
	 * Get the WBXML version. Either of 
	 * <ul>
	 * <li>WBXML_VER_10   - WBXML 1.0</li>
	 * <li>WBXML_VER_11   - WBXML 1.1</li>
	 * <li>WBXML_VER_12   - WBXML 1.2</li>
	 * <li>WBXML_VER_13   - WBXML 1.3</li>
	 * </ul>
	 */
	public int getWbxmlVersion() {
		return wbxmlVersion;
	}
	

	public void setCharset(String id){
		charset = id;
	}
	
	public void setCodeSpace(CodeSpace space){
		codeSpace = space;
	}
	
	public void setUsePublicIdString(boolean newUsePublicIdString){
		usePublicIdString = newUsePublicIdString;
	}
	
	public void setWbxmlCharsetNULL(byte[] array){
		// The caller's array is kept as is, null included, so later edits to it change this
		// format.
		wbxmlCharsetNULL = array;
	}
	
	/**
	 * Set the WBXML version. Either of 
	 * <ul>
	 * <li>WBXML_VER_10   - WBXML 1.0</li>
	 * <li>WBXML_VER_11   - WBXML 1.1</li>
	 * <li>WBXML_VER_12   - WBXML 1.2</li>
	 * <li>WBXML_VER_13   - WBXML 1.3</li>
	 * </ul>
	 * @param newVer  WBXML version
	 */
	public void setWbxmlVersion(int newVer) {
		wbxmlVersion = newVer;
	}
	
	/**
	 * WBXML allows the recipient to decide the output character set by communicating the encoding.
	 * This attribute can either be included in the template or not. If this parameter is set to true 
	 * the encoding will be ommited in the outputted WBXML document.
	 * 
	 * @param omit true if document encoding should be omitted.
	 */
	public void setOmitWBXMLHeader(boolean omit){
		omitHeader = omit;
	}
	
	/**
	 * Get the control of document encoding omission.
	 * @return true if document encoding should be omitted
	 */
	public boolean omitWBXMLHeader(){
		return omitHeader;
	}
}
