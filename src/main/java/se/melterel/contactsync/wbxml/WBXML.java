package se.melterel.contactsync.wbxml;

/**
 * WBXML constants.
 */
public class WBXML {

	/**
	 * A holder for constants; only subclasses and this package can create it.
	 */
	protected WBXML() {}

	/**
	 * WBXML Protocol version constant.
	 */
	public static final int WBXML_VERSION = 0x01;
	/**
	 * WBXML Tag with attribute bit mask.
	 */
	public static final int WBXML_TAG_WITH_ATTRS = 0x80;
	/**
	 * WBXML Tag with content bit mask.
	 */
	public static final int WBXML_TAG_WITH_CONTENT = 0x40;
	/**
	 * WBXML Tag mask used to mask out most significant bits.
	 */
	public static final int WBXML_TAG = 0x3F;
	/**
	 * WBXML Switch page token.
	 */
	public static final int SWITCH_PAGE = 0;
	/**
	 * WBXML End token.
	 */
	public static final int END = 1;
	/**
	 * WBXML Entity token.
	 */
	public static final int ENTITY = 2;
	/**
	 * WBXML Inline string token.
	 */
	public static final int STR_I = 3;
	/**
	 * WBXML Inline string token for literal (Deprecated).
	 */
	public static final int LITERAL = 4;
	/**
	 * WBXML Inline string token for literal.
	 */
	public static final int LITERAL_A = 132;
	/**
	 * WBXML Inline string token for literal.
	 */
	public static final int LITERAL_AC = 196;
	/**
	 * WBXML Inline string token for literal.
	 */
	public static final int LITERAL_C = 68;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_I_0 = 64;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_I_1 = 65;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_I_2 = 66;
	/**
	 * WBXML Processing instruction token.
	 */
	public static final int PI = 67;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_T_0 = 128;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_T_1 = 129;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_T_2 = 130;
	/**
	 * WBXML Persistent string table reference token.
	 */
	public static final int STR_T = 131;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_0 = 192;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_1 = 193;
	/**
	 * WBXML Extension token.
	 */
	public static final int EXT_2 = 194;
	/**
	 * WBXML Opaque data token.
	 */
	public static final int OPAQUE = 195;

	/**
	 * Test if byte is a WBXML token attribute and not value string(s).
	 *
	 * @return true is byte is a WBXML attribute name token
	 */
	public static final boolean isAttribute(int token) {
		// Tokens 1 to 0x7F count as attribute names, 0 is SWITCH_PAGE, and 0x80 and up are
		// attribute values. For example 0x05 is true and 0x85 is false. END (1) also returns true,
		// so it is not told apart here.
		return ((token < WBXML.WBXML_TAG_WITH_ATTRS) && (token > WBXML.SWITCH_PAGE));
	}
}
