package se.melterel.contactsync.wbxml.cp;

import java.util.Hashtable;

import se.melterel.contactsync.wbxml.CodeSpace;
import se.melterel.contactsync.wbxml.CodespaceException;
import se.melterel.contactsync.wbxml.WBXMLReader;

/**
 * Code space for
 *   -//SYNCML//DTD DevInf 1.2//EN
 * public ID
 */
public class SyncMLDevInf12Codespace implements CodeSpace {

    // Static content details
    private static final String publicIdString =
        "-//SYNCML//DTD DevInf 1.2//EN";
    /**
     * Numeric WBXML public identifier sent in the document header; it stands alongside the string
     * form below.
     */
    private static final int publicId = 0x1203;

    // Static code page for code / string lookup
    private static Hashtable<Object, Object> codePage =
        new Hashtable<Object, Object>(200);

    /**
     * Static initializer
     */
    static {
        // Tag codes start at 5 because WBXML reserves the low tag values for global tokens. Each
        // name here must have a matching reverse entry below with the same number, or encoding and
        // decoding will disagree.
        codePage.put("CTCap"       ,       5);
        codePage.put("CTType"      ,       6);
        codePage.put("DataStore"   ,       7);
        codePage.put("DataType"    ,       8);
        codePage.put("DevID"       ,       9);
        codePage.put("DevInf"      ,      10);
        codePage.put("DevTyp"      ,      11);
        codePage.put("DisplayName" ,      12);
        codePage.put("DSMem"       ,      13);
        codePage.put("Ext"         ,      14);
        codePage.put("FwV"         ,      15);
        codePage.put("HwV"         ,      16);
        codePage.put("Man"         ,      17);
        codePage.put("MaxGUIDSize" ,      18);
        codePage.put("MaxID"       ,      19);
        codePage.put("MaxMem"      ,      20);
        codePage.put("Mod"         ,      21);
        codePage.put("OEM"         ,      22);
        codePage.put("ParamName"   ,      23);
        codePage.put("PropName"    ,      24);
        codePage.put("Rx"          ,      25);
        codePage.put("Rx-Pref"     ,      26);
        codePage.put("SharedMem"   ,      27);
        codePage.put("MaxSize"     ,      28);
        codePage.put("SourceRef"   ,      29);
        codePage.put("SwV"         ,      30);
        codePage.put("SyncCap"     ,      31);
        codePage.put("SyncType"    ,      32);
        codePage.put("Tx"          ,      33);
        codePage.put("Tx-Pref"     ,      34);
        codePage.put("ValEnum"     ,      35);
        codePage.put("VerCT"       ,      36);
        codePage.put("VerDTD"      ,      37);
        codePage.put("XNam"        ,      38);
        codePage.put("XVal"        ,      39);
        codePage.put("UTC"         ,      40);
        codePage.put("SupportNumberOfChanges", 41);
        codePage.put("SupportLargeObjs"      , 42);
        codePage.put("Property"    ,      43);
        codePage.put("PropParam"   ,      44);
        codePage.put("MaxOccur"    ,      45);
        codePage.put("NoTruncate"  ,      46);
        // Code 0x2F is not in use
        codePage.put("Filter-Rx"   ,      48);
        codePage.put("FilterCap"   ,      49);
        codePage.put("FilterKeyword",     50);
        codePage.put("FieldLevel"  ,      51);
        codePage.put("SupportHierarchicalSync", 52);

        // Reverse half of the table; keep it in step with the names above. The codes are written
        // in hex here and in decimal above, so 0x2e is 46 for NoTruncate.
        codePage.put(new Integer(0x05), "CTCap");
        codePage.put(new Integer(0x06), "CTType");
        codePage.put(new Integer(0x07), "DataStore");
        codePage.put(new Integer(0x08), "DataType");
        codePage.put(new Integer(0x09), "DevID");
        codePage.put(new Integer(0x0a), "DevInf");
        codePage.put(new Integer(0x0b), "DevTyp");
        codePage.put(new Integer(0x0c), "DisplayName");
        codePage.put(new Integer(0x0d), "DSMem");
        codePage.put(new Integer(0x0e), "Ext");
        codePage.put(new Integer(0x0f), "FwV");
        codePage.put(new Integer(0x10), "HwV");
        codePage.put(new Integer(0x11), "Man");
        codePage.put(new Integer(0x12), "MaxGUIDSize");
        codePage.put(new Integer(0x13), "MaxID");
        codePage.put(new Integer(0x14), "MaxMem");
        codePage.put(new Integer(0x15), "Mod");
        codePage.put(new Integer(0x16), "OEM");
        codePage.put(new Integer(0x17), "ParamName");
        codePage.put(new Integer(0x18), "PropName");
        codePage.put(new Integer(0x19), "Rx");
        codePage.put(new Integer(0x1a), "Rx-Pref");
        codePage.put(new Integer(0x1b), "SharedMem");
        codePage.put(new Integer(0x1c), "MaxSize");
        codePage.put(new Integer(0x1d), "SourceRef");
        codePage.put(new Integer(0x1e), "SwV");
        codePage.put(new Integer(0x1f), "SyncCap");
        codePage.put(new Integer(0x20), "SyncType");
        codePage.put(new Integer(0x21), "Tx");
        codePage.put(new Integer(0x22), "Tx-Pref");
        codePage.put(new Integer(0x23), "ValEnum");
        codePage.put(new Integer(0x24), "VerCT");
        codePage.put(new Integer(0x25), "VerDTD");
        codePage.put(new Integer(0x26), "XNam");
        codePage.put(new Integer(0x27), "XVal");
        codePage.put(new Integer(0x28), "UTC");
        codePage.put(new Integer(0x29), "SupportNumberOfChanges");
        codePage.put(new Integer(0x2a), "SupportLargeObjs");
        codePage.put(new Integer(0x2b), "Property");
        codePage.put(new Integer(0x2c), "PropParam");
        codePage.put(new Integer(0x2d), "MaxOccur");
        codePage.put(new Integer(0x2e), "NoTruncate");
        // Code 0x2F is not in use
        codePage.put(new Integer(0x30), "Filter-Rx");
        codePage.put(new Integer(0x31), "FilterCap");
        codePage.put(new Integer(0x32), "FilterKeyword");
        codePage.put(new Integer(0x33), "FieldLevel");
        codePage.put(new Integer(0x34), "SupportHierarchicalSync");

        // Register with WBXMLReader
        WBXMLReader.registerCodeSpace(new SyncMLDevInf12Codespace());
    }

    /**
     * Get one-byte code for qualified name
     */
    public int qualifiedNameToByte(String qname)
        throws CodespaceException {
        // Both directions share one table: names map to Integer codes and Integer codes map back
        // to names, so a String value here means the key was a number-like lookup gone the wrong
        // way and is rejected like a missing name.
        Object o = codePage.get(qname);
        if ( o == null || ( o instanceof String ))
            throw new CodespaceException();

        return ((Integer)o).intValue();
    }

    /**
     * Get token for attribute name/value; not supported here.
     */
    public int qualifiedAttrNameToByte(String attrName, String attrValue,
            StringBuffer attrPrefix) throws CodespaceException {
        // The DevInf DTD tokenizes only tags, so every attribute lookup fails, consistent with
        // hasAttributes returning false.
        throw new CodespaceException();
    }
 
    /**
     * Get qualified name for one-byte code
     */
    public String byteToQualifiedName(int code)
        throws CodespaceException {
        // The Integer key finds the reverse entry; an Integer result would come from the
        // name-to-code half and is treated as unknown, as is any code outside 0x05 to 0x34 or the
        // unused 0x2F.
        Object o = codePage.get(new Integer(code));
        if ( o == null || ( o instanceof Integer ))
            throw new CodespaceException();

        return ((String)o);
    }

    /**
     * Get attribute for attribute token and start of attribute value.
     */
    public String byteToQualifiedAttrName(int code, StringBuffer attrVal)
        throws CodespaceException {
        throw new CodespaceException();
    }

    /**
     * Get attribute value for attribute token inside tag
     */
    public String byteToAttrValue(int code)
        throws CodespaceException {
        throw new CodespaceException();
    }

    /**
     * Get public ID
     */
    public int getPublicId() {
        return publicId;
    }

    /**
     * Get public ID string
     */
    public String getPublicIdString() {
        return publicIdString;
    }

    /**
     * Does codespace support attributes (which are not pure namespace)
     */
    public boolean hasAttributes() {
        return false;
    }

    /**
     * Does codespace support extensions
     */
    public int nameToExtensionToken(String qname)
    {
	// -1 tells the caller that no name here maps to an extension token.
	return -1;
    }

    /**
     * Get string for extension token
     */
    public String extensionTokenToName(int page, int token)
        throws CodespaceException
    {
        throw new CodespaceException("No valid extensions in code space");
    }

    /**
     * Does the codespace have a usable code page switch?
     * Returns the new code page to switch to.
     */
    public int switchCodePage(int codePage) throws CodespaceException {
        // Only page 0 exists, so any switch to another page is refused rather than silently
        // ignored.
        if ( codePage != 0x00 ) {
            throw new CodespaceException(getPublicIdString() +
                                         " only defines code page 0x00");
        }
        return 0x00;
    }

    /**
     * Does the codespace meet the optional handling of xmlns namespace
     * references and return the code page needed for further processing.
     */
    public int switchCodePage(String uri) throws CodespaceException {
        // Don't support any reference
        throw new CodespaceException("No valid code page switches in code space for "+uri);
    }

    /**
     * Does the codespace meet the optional handling of xmlns namespace
     * references and return the code page needed for further processing,
     * given the qualified name of the element.
     */
    public int switchCodePage(String qName, String xmlns) throws CodespaceException {
        // Namespace hints are ignored and page 0 is always returned, unlike the URI-only overload,
        // which always fails.
        return 0x00;
    }

}
