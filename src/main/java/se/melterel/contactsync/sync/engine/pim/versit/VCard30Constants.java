/*
 * Holds the fixed strings of vCard 3.0 text as public static final fields: the MIME type, property
 * names, parameter names, and the values that those parameters and the CLASS property take.
 */
package se.melterel.contactsync.sync.engine.pim.versit;

import se.melterel.contactsync.sync.engine.mime.MimeType;

public class VCard30Constants {
    public static final String MIME_TYPE = "text/vcard";
    /**
     * Built once at class initialization from MIME_TYPE, so the string and object forms name the
     * same type.
     */
    public static final MimeType MIME_TYPE_OBJ = MimeType.newInstance(MIME_TYPE);

    /**
     * Parameter names. VNode keeps each parameter as one raw string and VEncoder writes it after
     * ';', so a name is joined to its value with '=', as in TYPE=WORK.
     */
    public static final String PREFIX_PARAM_ENCODING = "ENCODING";
    public static final String PREFIX_PARAM_TYPE = "TYPE";
    public static final String PREFIX_PARAM_VALUE = "VALUE";

    public static final String VERSION_VALUE = "3.0";

    /**
     * Values for the TYPE parameter, in upper case.
     */
    public static final String PARAM_PREF = "PREF";
    public static final String PARAM_HOME = "HOME";
    public static final String PARAM_WORK = "WORK";
    public static final String PARAM_VOICE = "VOICE";
    public static final String PARAM_FAX = "FAX";
    public static final String PARAM_CELL = "CELL";
    public static final String PARAM_PAGER = "PAGER";

    /**
     * Values for the VALUE parameter, kept in lower case, as in VALUE=uri.
     */
    public static final String PARAM_URI = "uri";
    public static final String PARAM_DATE = "date";
    public static final String PARAM_DATE_TIME = "date-time";
    public static final String PARAM_BINARY = "binary";
    public static final String PARAM_PTEXT = "ptext";

    /**
     * CLASS is a property name, and the three constants after it are its values.
     */
    public static final String CLASS = "CLASS";
    public static final String CLASS_CONFIDENTIAL = "CONFIDENTIAL";
    public static final String CLASS_PRIVATE = "PRIVATE";
    public static final String CLASS_PUBLIC = "PUBLIC";

    /**
     * This is the value of BEGIN and END rather than a property name, as in BEGIN:VCARD ...
     * END:VCARD.
     */
    public static final String VCARD = "VCARD";
    public static final String VERSION = "VERSION";
    public static final String N = "N";
    public static final String FN = "FN";
    public static final String TEL = "TEL";
    public static final String EMAIL = "EMAIL";
    public static final String ORG = "ORG";
    public static final String ADR = "ADR";
    public static final String CATEGORIES = "CATEGORIES";
    public static final String NOTE = "NOTE";
    public static final String PHOTO = "PHOTO";
    public static final String URL = "URL";
    public static final String BEGIN = "BEGIN";
    public static final String END = "END";
    /**
     * Value for the ENCODING parameter. The same letter names VParser.VEncoding.B, which reads the
     * value as one line and attaches Base64 decoding and encoding.
     */
    public static final String BASE64 = "B";
    public static final String IMPP = "IMPP";
    public static final String AGENT = "AGENT";
    public static final String BDAY = "BDAY";
    public static final String CREATED = "CREATED";
    public static final String GEO = "GEO";
    public static final String KEY = "KEY";
    public static final String LABEL = "LABEL";
    public static final String LOGO = "LOGO";
    public static final String MAILER = "MAILER";
    public static final String NICKNAME = "NICKNAME";
    public static final String REV = "REV";
    public static final String ROLE = "ROLE";
    public static final String SORT_STRING = "SORT-STRING";
    public static final String SOUND = "SOUND";
    public static final String TITLE = "TITLE";
    public static final String TZ = "TZ";
    public static final String UID = "UID";

}
