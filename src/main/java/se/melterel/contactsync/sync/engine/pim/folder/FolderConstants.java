/*
 * Shared vocabulary for the folder XML codec: the MIME type, the element names, an integer code
 * for each element so the decoder can switch on a tag, the literal boolean values, common role
 * names and the two timestamp patterns. The static block fills ELEMENTS, mapping each element name
 * to its code, and fixes UTC_FORMAT to the UTC zone.
 */
package se.melterel.contactsync.sync.engine.pim.folder;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

public final class FolderConstants {

    /**
     * MIME type of the folder documents that FolderDecoder reads and FolderEncoder writes.
     */
    public static final String MIME_TYPE = "application/vnd.omads-folder+xml";

    public static final String FOLDER = "Folder";
    public static final String NAME = "name";
    public static final String CREATED = "created";
    public static final String MODIFIED = "modified";
    public static final String ACCESSED = "accessed";
    public static final String ATTRIBUTES = "attributes";
    public static final String ROLE = "role";
    public static final String EXT = "Ext";
    /**
     * Single-letter children of the attributes element. Each carries one flag of
     * Folder.Attributes: hidden, system, archived, delete, writable, readable and executable, in
     * that order.
     */
    public static final String H = "h";
    public static final String S = "s";
    public static final String A = "a";
    public static final String D = "d";
    public static final String W = "w";
    public static final String R = "r";
    public static final String X = "x";
    public static final String XNAM = "XNam";
    public static final String XVAL = "XVal";

    /**
     * The codes are distinct, so each tag maps to one switch case; the decoder steps over tags
     * that are missing from ELEMENTS.
     */
    public static final int ELEMENT_FOLDER = 1;
    public static final int ELEMENT_NAME = 2;
    public static final int ELEMENT_CREATED = 3;
    public static final int ELEMENT_MODIFIED = 4;
    public static final int ELEMENT_ACCESSED = 5;
    public static final int ELEMENT_ATTRIBUTES = 6;
    public static final int ELEMENT_ROLE = 7;
    public static final int ELEMENT_EXT = 8;
    public static final int ELEMENT_H = 9;
    public static final int ELEMENT_S = 10;
    public static final int ELEMENT_A = 11;
    public static final int ELEMENT_D = 12;
    public static final int ELEMENT_W = 13;
    public static final int ELEMENT_R = 14;
    public static final int ELEMENT_X = 15;
    public static final int ELEMENT_XNAM = 16;
    public static final int ELEMENT_XVAL = 17;

    /**
     * The decoder reads only the exact string "true" as TRUE, and any other non-empty text as
     * FALSE.
     */
    public static final String VALUE_TRUE = "true";

    public static final String VALUE_FALSE = "false";

    public static final String ROLE_MUSIC = "Music";
    public static final String ROLE_PICTURES = "Pictures";
    public static final String ROLE_MOVIES = "Movies";
    public static final String ROLE_APPLICATIONS = "Applications";
    public static final String ROLE_INBOX = "Inbox";
    public static final String ROLE_OUTBOX = "Outbox";
    public static final String ROLE_SENT = "Sent";
    public static final String ROLE_DRAFTS = "Drafts";
    public static final String ROLE_DOCUMENTS = "Documents";

    public static final String VERSION_VALUE = "1.0";

    /**
     * Pattern for local time with no zone suffix: eight date digits, a T, then six time digits.
     * These formatters are shared statics, and the decoder and encoder work on clones of them
     * instead of changing them.
     */
    public static final SimpleDateFormat LOCAL_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss");
    public static final SimpleDateFormat UTC_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");

    /**
     * Lookup from tag name to element code. Names are case-sensitive, so "NAME" is not found.
     */
    public static final HashMap<String, Integer> ELEMENTS = new HashMap<String, Integer>();

    static {

        ELEMENTS.put(FOLDER, Integer.valueOf(ELEMENT_FOLDER));
        ELEMENTS.put(NAME, Integer.valueOf(ELEMENT_NAME));
        ELEMENTS.put(CREATED, Integer.valueOf(ELEMENT_CREATED));
        ELEMENTS.put(MODIFIED, Integer.valueOf(ELEMENT_MODIFIED));
        ELEMENTS.put(ACCESSED, Integer.valueOf(ELEMENT_ACCESSED));
        ELEMENTS.put(ATTRIBUTES, Integer.valueOf(ELEMENT_ATTRIBUTES));
        ELEMENTS.put(ROLE, Integer.valueOf(ELEMENT_ROLE));
        ELEMENTS.put(EXT, Integer.valueOf(ELEMENT_EXT));
        ELEMENTS.put(H, Integer.valueOf(ELEMENT_H));
        ELEMENTS.put(S, Integer.valueOf(ELEMENT_S));
        ELEMENTS.put(A, Integer.valueOf(ELEMENT_A));
        ELEMENTS.put(D, Integer.valueOf(ELEMENT_D));
        ELEMENTS.put(W, Integer.valueOf(ELEMENT_W));
        ELEMENTS.put(R, Integer.valueOf(ELEMENT_R));
        ELEMENTS.put(X, Integer.valueOf(ELEMENT_X));
        ELEMENTS.put(XNAM, Integer.valueOf(ELEMENT_XNAM));
        ELEMENTS.put(XVAL, Integer.valueOf(ELEMENT_XVAL));

        // Only UTC_FORMAT gets a fixed zone here. LOCAL_FORMAT keeps the default zone until one of
        // its clones is given a zone.
        UTC_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    private FolderConstants() {

    }
}
