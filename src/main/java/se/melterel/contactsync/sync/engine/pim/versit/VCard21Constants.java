/*
 * Holds string constants for vCard 2.1 data: the MIME type, the version value, parameter prefixes,
 * TEL type values, encoding names and property names. Only MIME_TYPE_OBJ is computed; it is built
 * once, when the class loads, from the same string as MIME_TYPE.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import se.melterel.contactsync.sync.engine.mime.MimeType;

public class VCard21Constants {

    public static final String MIME_TYPE = "text/x-vcard";

    public static final MimeType MIME_TYPE_OBJ = MimeType.newInstance("text/x-vcard");

    public static final String VERSION_VALUE = "2.1";

    /**
     * Names used as prefixes in prefix=value parameters; the same words appear as literals in
     * V21Producer's calls to parameters.
     */
    public static final String PREFIX_PARAM_TYPE = "TYPE";

    public static final String PREFIX_PARAM_ENCODING = "ENCODING";

    public static final String PREFIX_PARAM_CHARSET = "CHARSET";

    // TEL TYPE
    public static final String PARAM_PREF = "PREF";
    
    public static final String PARAM_HOME = "HOME";
    
    public static final String PARAM_WORK = "WORK";

    // Telephone TYPEs
    
    public static final String PARAM_CELL = "CELL";

    /**
     * More TEL type values, used as parameter values in the same way as the ones above.
     */
    public static final String PARAM_VOICE = "VOICE";

    public static final String PARAM_FAX = "FAX";

    public static final String PARAM_MSG = "MSG";

    public static final String PARAM_PAGER = "PAGER";

    public static final String PARAM_BBS = "BBS";

    public static final String PARAM_MODEM = "MODEM";
    
    public static final String PARAM_CAR = "CAR";

    public static final String PARAM_ISDN = "ISDN";

    public static final String PARAM_VIDEO = "VIDEO";

    // END: TEL TYPE

    public static final String QUOTED_PRINTABLE = "QUOTED-PRINTABLE";
    
    /**
     * Same strings that V21Consumer compares encoding parameter values against.
     */
    public static final String BASE64       = "BASE64";
    
    /**
     * BEGIN and END with VCARD make up the lines that open and close a card; the names after them
     * are property names.
     */
    public static final String BEGIN        = "BEGIN";

    public final static String VERSION      = "VERSION";

    public final static String VCARD        = "VCARD";

    public final static String END          = "END";

    public final static String N            = "N";
    
    public final static String FN           = "FN";

    public final static String ADR          = "ADR";
    
    public final static String TEL          = "TEL";

    public final static String UID          = "UID";

    public final static String BDAY         = "BDAY";

    public final static String NOTE         = "NOTE";

    public final static String CREATED      = "CREATED";

    public final static String EMAIL        = "EMAIL";
    
    public final static String TITLE        = "TITLE";

    public final static String ORG          = "ORG";

    public final static String ROLE         = "ROLE";

    public final static String IMPP         = "IMPP";

    public final static String URL          = "URL";

    public final static String GEO          = "GEO";

    public final static String LABEL        = "LABEL";

    /**
     * PHOTO is also in V21Consumer's BINARY set of properties that carry binary data.
     */
    public final static String PHOTO        = "PHOTO";

}
