package se.melterel.contactsync.wbxml;

/**
 * IANA character sets and their MIB-Enum numbers.
 */
public class IANAEnum {

	/**
	 * MIBenum Numbers
	 * Predefined values for character sets
	 */
	private static final int[] MIBENUM = {
		0x0003, 0x0004, 0x0005, 0x0006, 0x0007, 0x0008, 0x0009,
		0x000A, 0x000B, 0x000C, 0x0011, 0x006A, 0x03E8, 0x03E9,
		0x03F4, 0x03F7, 0x03F9, 0x07EA};

	/**
	 * Character set string notations.
	 */
	private static final String[] CHARSET = {
		"us-ascii", "iso-8859-1", "iso-8859-2", "iso-8859-3", "iso-8859-4",
		"iso-8859-5", "iso-8859-6", "iso-8859-7", "iso-8859-8", "iso-8859-9",
		"shift_JIS", "utf-8", "iso-10646-ucs-2", "iso-10646-ucs-4", "utf-7",
		"utf-16", "utf-32", "big5"};

	/**
	 * Get character encoding's MIB enum from String.
	 *
	 * @param	encoding		encoding as a String
	 * @return	MIB enum number as an int
	 */
	public static int getMIB(String encoding) {
		// MIBENUM and CHARSET are parallel arrays, so entry i of one must stay paired with entry i
		// of the other when either is edited.
		for (int i = 0; i < CHARSET.length; i++) {
			// Case is ignored, so "UTF-8" and "utf-8" both give 0x006A, and a null encoding never
			// matches.
			if (CHARSET[i].equalsIgnoreCase(encoding)) {
				return MIBENUM[i];
			}
		}

		// An unknown name gives 0.
		return 0;
	}

	/**
	 * Get character encoding's String from MIB enum.
	 *
	 * @param	mibNumber		MIB enum number
	 * @return	Encoding string, null if not found.
	 */
	public static String getCharset(int mibNumber) {
		for (int i = 0; i < MIBENUM.length; i++) {
			if (MIBENUM[i] == mibNumber) {
				return CHARSET[i];
			}
		}

		return null;
	}
}
