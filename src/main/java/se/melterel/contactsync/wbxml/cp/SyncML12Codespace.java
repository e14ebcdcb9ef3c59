package se.melterel.contactsync.wbxml.cp;

import java.util.Hashtable;

import se.melterel.contactsync.wbxml.CodeSpace;
import se.melterel.contactsync.wbxml.CodespaceException;
import se.melterel.contactsync.wbxml.WBXMLReader;

/**
 * Code space for SyncML 1.2. It has two code pages, the syncml page and the metinf page, and no
 * attributes or extension tokens. Each page table holds both name-to-token and token-to-name
 * entries in one Hashtable.
 */
public class SyncML12Codespace implements CodeSpace {

	/**
	 * This is the WBXML public identifier that the writer puts in the header when the public id
	 * string is not used.
	 */
	private static final int publicId = 0x1201;
	private static final String publicIdString = "-//SYNCML//DTD SyncML 1.2//EN";
	
	// Hashtables with token-to-string and inverse mappings
	// Hashtable<Object,Object>[] because Java doesn't do arrays of parameterized Hashtables
	@SuppressWarnings("unchecked")
	private static Hashtable<Object, Object>[] codePages = new Hashtable[2];

	protected static final int SYNCML_CODEPAGE = 0;
	protected static final int METINF_CODEPAGE = 1;

	// Current code page. By default the code page is SYNCML_CODEPAGE.
	private int codePage = SYNCML_CODEPAGE;

	public int getPublicId() {
		return publicId;
	}

	public String getPublicIdString() {
		return publicIdString;
	}

	public boolean hasAttributes() {
		// The SyncML DTD does not use any attributes.
		return false;
	}

	/**
	 * Converts a qualified tag name to a WBXML token.
	 * 
	 * @param qname
	 *            a qualified tag name.
	 * @return the token if the qualified tag name is known in the current code
	 *         page.
	 * @throws CodespaceException
	 *             if the qualified tag name is unknown.
	 */
	public int qualifiedNameToByte(String qname) throws CodespaceException {
		// Get token index from qualified name.
		Object o = codePages[codePage].get(qname);
		// The object can either be an Integer or a string. An Integer means there
		// is a valid translation of the qualified name. If the object is
		// a string (or null) there is no match and the token is unknown.
		if (o == null || o instanceof String) {
			throw new CodespaceException("No match for " + qname);
		}
                
		return ((Integer) o).intValue();
	}

	/**
	 * Converts a WBXML token to a qualified tag name.
	 * 
	 * @param b
	 *            a WBXML token.
	 * @return the qualified tag name if the token is known in the current code
	 *         page.
	 * @throws CodespaceException
	 *             if the token is unknown.
	 */
	public String byteToQualifiedName(int b) throws CodespaceException {
		// Get qualified name from token index.
		Object o = codePages[codePage].get(b);
		// An object that is null or an Integer means the token is unknown; otherwise
		// a match is found.
		if (o == null || o instanceof Integer)
			throw new CodespaceException();
		return (String) o;
	}

	/**
	 * This code space has no extension tokens, and -1 signals that no token exists.
	 */
	public int nameToExtensionToken(String s) {
		return -1;
	}

	/**
	 * Converts an extension token to a string. SyncML 1.2 has no extension
	 * tokens, so this function always throws a CodespaceException.
	 * 
	 * @throws CodespaceException
	 *             always.
	 */
	public String extensionTokenToName(int extType, int extTok)
			throws CodespaceException {
		// The code space has no extensions, so any call will always fail
		// here.
		throw new CodespaceException("No valid extensions in code space");
	}

	/**
	 * Converts a WBXML attribute token to a string. Since SyncML has no
	 * attributes it always throws a CodespaceException.
	 * 
	 * @throws CodespaceException
	 *             always.
	 */
	public String byteToQualifiedAttrName(int b, StringBuffer sb)
			throws CodespaceException {
		// The code space has no attributes.
		throw new CodespaceException();
	}

	/**
	 * Attempts to convert a WBXML token to an attribute value. Since SyncML has
	 * no attributes, it will always throw a {@link CodespaceException}.
	 * 
	 * @throws CodespaceException
	 *             always.
	 */
	public String byteToAttrValue(int b) throws CodespaceException {
		// The Code space has no attributes.
		throw new CodespaceException();
	}

	/**
	 * Converts a qualified attribute name and value to a WBXML token.
	 * 
	 * @throws CodespaceException
	 *             always.
	 */
	public int qualifiedAttrNameToByte(String qname, String tvalue,
			StringBuffer rest) throws CodespaceException {
		// The code space has no attributes.
		throw new CodespaceException();
	}

	/**
	 * Sets the current code page.
	 * 
	 * @return the code page number.
	 */
	public int switchCodePage(int n) throws CodespaceException {
		// Only the two defined pages are accepted; any other number leaves the current page
		// unchanged and throws.
		if (n != SYNCML_CODEPAGE && n != METINF_CODEPAGE) {
			throw new CodespaceException();
		}
		return codePage = n;
	}

	/**
	 * Sets the current code page from a namespace identifier.
	 * 
	 * @param ns
	 *            the namespace identifier for the code page.
	 * @throws CodespaceException
	 *             if the namespace identifier is unknown.
	 */
	public int switchCodePage(String ns) throws CodespaceException {
		// A null namespace and "syncml:syncml1.2" both select the syncml page. Matching is
		// case-insensitive.
		if (ns != null && !ns.equalsIgnoreCase("syncml:syncml1.2")) {
			if (!ns.equalsIgnoreCase("syncml:metinf")) {
				throw new CodespaceException();
			} else {
				codePage = METINF_CODEPAGE;
			}
		} else {
			codePage = SYNCML_CODEPAGE;
		}
		return codePage;
	}

	/**
	 * Chooses the page for one element. A known namespace decides it directly. Otherwise the
	 * current page is tried first, so names found on both pages stay on the current page, and then
	 * each page in order.
	 */
	public int switchCodePage(String tvalue, String ns) throws CodespaceException {
		// metinf will always be reported using the namespace identifier.
		if ("syncml:metinf".equalsIgnoreCase(ns)) {
			return switchCodePage(METINF_CODEPAGE);
		}
		// syncml1.1 should use the SyncML 1.2 code space
		else if ("syncml:syncml1.1".equalsIgnoreCase(ns)) {
			return switchCodePage(SYNCML_CODEPAGE);
		}
		// If the current code page does not contain the token then try the other
		// pages as well.
		else {
			// This lookup is by name, so it matches only the String-to-Integer entries.
			if (codePages[codePage].containsKey(tvalue)) {
				return codePage;
			} else {
				for (int n = 0; n <= SyncML12Codespace.METINF_CODEPAGE; n++) {
					if (codePages[n].containsKey(tvalue)) {
						return switchCodePage(n);
					}
				}
			}
		}
		// This is reached when tvalue is on neither page; the current page is left unchanged.
		throw new CodespaceException("No code page contains " + tvalue);
	}

	static {
		// Create hashtables for each namespace
		codePages[SYNCML_CODEPAGE] = new Hashtable<Object, Object>(200);
		codePages[METINF_CODEPAGE] = new Hashtable<Object, Object>(200);

		// syncml: namespace - string -> int mappings
		codePages[SYNCML_CODEPAGE].put("Add", 0x05);
		codePages[SYNCML_CODEPAGE].put("Alert", 0x06);
		codePages[SYNCML_CODEPAGE].put("Archive", 0x07);
		codePages[SYNCML_CODEPAGE].put("Atomic", 0x08);
		codePages[SYNCML_CODEPAGE].put("Chal", 0x09);
		codePages[SYNCML_CODEPAGE].put("Cmd", 0x0A);
		codePages[SYNCML_CODEPAGE].put("CmdID", 0x0B);
		codePages[SYNCML_CODEPAGE].put("CmdRef", 0x0C);
		codePages[SYNCML_CODEPAGE].put("Copy", 0x0D);
		codePages[SYNCML_CODEPAGE].put("Cred", 0x0E);
		codePages[SYNCML_CODEPAGE].put("Data", 0x0F);
		codePages[SYNCML_CODEPAGE].put("Delete", 0x10);
		codePages[SYNCML_CODEPAGE].put("Exec", 0x11);
		codePages[SYNCML_CODEPAGE].put("Final", 0x12);
		codePages[SYNCML_CODEPAGE].put("Get", 0x13);
		codePages[SYNCML_CODEPAGE].put("Item", 0x14);
		codePages[SYNCML_CODEPAGE].put("Lang", 0x15);
		codePages[SYNCML_CODEPAGE].put("LocName", 0x16);
		codePages[SYNCML_CODEPAGE].put("LocURI", 0x17);
		codePages[SYNCML_CODEPAGE].put("Map", 0x18);
		codePages[SYNCML_CODEPAGE].put("MapItem", 0x19);
		codePages[SYNCML_CODEPAGE].put("Meta", 0x1A);
		codePages[SYNCML_CODEPAGE].put("MsgID", 0x1B);
		codePages[SYNCML_CODEPAGE].put("MsgRef", 0x1C);
		codePages[SYNCML_CODEPAGE].put("NoResp", 0x1D);
		codePages[SYNCML_CODEPAGE].put("NoResults", 0x1E);
		codePages[SYNCML_CODEPAGE].put("Put", 0x1F);
		codePages[SYNCML_CODEPAGE].put("Replace", 0x20);
		codePages[SYNCML_CODEPAGE].put("RespURI", 0x21);
		codePages[SYNCML_CODEPAGE].put("Results", 0x22);
		codePages[SYNCML_CODEPAGE].put("Search", 0x23);
		codePages[SYNCML_CODEPAGE].put("Sequence", 0x24);
		codePages[SYNCML_CODEPAGE].put("SessionID", 0x25);
		codePages[SYNCML_CODEPAGE].put("SftDel", 0x26);
		codePages[SYNCML_CODEPAGE].put("Source", 0x27);
		codePages[SYNCML_CODEPAGE].put("SourceRef", 0x28);
		codePages[SYNCML_CODEPAGE].put("Status", 0x29);
		codePages[SYNCML_CODEPAGE].put("Sync", 0x2A);
		codePages[SYNCML_CODEPAGE].put("SyncBody", 0x2B);
		codePages[SYNCML_CODEPAGE].put("SyncHdr", 0x2C);
		codePages[SYNCML_CODEPAGE].put("SyncML", 0x2D);
		codePages[SYNCML_CODEPAGE].put("Target", 0x2E);
		codePages[SYNCML_CODEPAGE].put("TargetRef", 0x2F);
		// Token 0x30 is not assigned on this page, so it has no mapping in either direction.
		codePages[SYNCML_CODEPAGE].put("VerDTD", 0x31);
		codePages[SYNCML_CODEPAGE].put("VerProto", 0x32);
		codePages[SYNCML_CODEPAGE].put("NumberOfChanges", 0x33);
		codePages[SYNCML_CODEPAGE].put("MoreData", 0x34);
		codePages[SYNCML_CODEPAGE].put("Field", 0x35);
		codePages[SYNCML_CODEPAGE].put("Filter", 0x36);
		codePages[SYNCML_CODEPAGE].put("Record", 0x37);
		codePages[SYNCML_CODEPAGE].put("FilterType", 0x38);
		codePages[SYNCML_CODEPAGE].put("SourceParent", 0x39);
		codePages[SYNCML_CODEPAGE].put("TargetParent", 0x3A);
		codePages[SYNCML_CODEPAGE].put("Move", 0x3B);

		// Add inverse mappings: int -> string
		codePages[SYNCML_CODEPAGE].put(new Integer(0x05), "Add");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x06), "Alert");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x07), "Archive");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x08), "Atomic");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x09), "Chal");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x0A), "Cmd");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x0B), "CmdID");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x0C), "CmdRef");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x0D), "Copy");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x0E), "Cred");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x0F), "Data");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x10), "Delete");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x11), "Exec");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x12), "Final");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x13), "Get");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x14), "Item");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x15), "Lang");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x16), "LocName");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x17), "LocURI");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x18), "Map");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x19), "MapItem");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x1A), "Meta");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x1B), "MsgID");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x1C), "MsgRef");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x1D), "NoResp");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x1E), "NoResults");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x1F), "Put");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x20), "Replace");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x21), "RespURI");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x22), "Results");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x23), "Search");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x24), "Sequence");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x25), "SessionID");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x26), "SftDel");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x27), "Source");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x28), "SourceRef");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x29), "Status");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x2A), "Sync");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x2B), "SyncBody");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x2C), "SyncHdr");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x2D), "SyncML");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x2E), "Target");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x2F), "TargetRef");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x31), "VerDTD");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x32), "VerProto");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x33), "NumberOfChanges");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x34), "MoreData");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x35), "Field");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x36), "Filter");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x37), "Record");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x38), "FilterType");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x39), "SourceParent");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x3A), "TargetParent");
		codePages[SYNCML_CODEPAGE].put(new Integer(0x3B), "Move");

		// syncml:metinf namespace
		codePages[METINF_CODEPAGE].put("Anchor", 0x05);
		codePages[METINF_CODEPAGE].put("EMI", 0x06);
		codePages[METINF_CODEPAGE].put("Format", 0x07);
		codePages[METINF_CODEPAGE].put("FreeID", 0x08);
		codePages[METINF_CODEPAGE].put("FreeMem", 0x09);
		codePages[METINF_CODEPAGE].put("Last", 0x0A);
		codePages[METINF_CODEPAGE].put("Mark", 0x0B);
		codePages[METINF_CODEPAGE].put("MaxMsgSize", 0x0C);
		codePages[METINF_CODEPAGE].put("Mem", 0x0D);
		codePages[METINF_CODEPAGE].put("MetInf", 0x0E);
		codePages[METINF_CODEPAGE].put("Next", 0x0F);
		codePages[METINF_CODEPAGE].put("NextNonce", 0x10);
		codePages[METINF_CODEPAGE].put("SharedMem", 0x11);
		codePages[METINF_CODEPAGE].put("Size", 0x12);
		codePages[METINF_CODEPAGE].put("Type", 0x13);
		codePages[METINF_CODEPAGE].put("Version", 0x14);
		codePages[METINF_CODEPAGE].put("MaxObjSize", 0x15);
		codePages[METINF_CODEPAGE].put("FieldLevel", 0x16);

		// inverse mappings
		codePages[METINF_CODEPAGE].put(new Integer(0x05), "Anchor");
		codePages[METINF_CODEPAGE].put(new Integer(0x06), "EMI");
		codePages[METINF_CODEPAGE].put(new Integer(0x07), "Format");
		codePages[METINF_CODEPAGE].put(new Integer(0x08), "FreeID");
		codePages[METINF_CODEPAGE].put(new Integer(0x09), "FreeMem");
		codePages[METINF_CODEPAGE].put(new Integer(0x0A), "Last");
		codePages[METINF_CODEPAGE].put(new Integer(0x0B), "Mark");
		codePages[METINF_CODEPAGE].put(new Integer(0x0C), "MaxMsgSize");
		codePages[METINF_CODEPAGE].put(new Integer(0x0D), "Mem");
		codePages[METINF_CODEPAGE].put(new Integer(0x0E), "MetInf");
		codePages[METINF_CODEPAGE].put(new Integer(0x0F), "Next");
		codePages[METINF_CODEPAGE].put(new Integer(0x10), "NextNonce");
		codePages[METINF_CODEPAGE].put(new Integer(0x11), "SharedMem");
		codePages[METINF_CODEPAGE].put(new Integer(0x12), "Size");
		codePages[METINF_CODEPAGE].put(new Integer(0x13), "Type");
		codePages[METINF_CODEPAGE].put(new Integer(0x14), "Version");
		codePages[METINF_CODEPAGE].put(new Integer(0x15), "MaxObjSize");
		codePages[METINF_CODEPAGE].put(new Integer(0x16), "FieldLevel");

		// Register the SyncML code spaces
		WBXMLReader.registerCodeSpace(new SyncML12Codespace());
		WBXMLReader.registerCodeSpace(new SyncMLDevInf12Codespace());
	}
}
