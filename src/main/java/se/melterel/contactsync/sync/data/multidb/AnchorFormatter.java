package se.melterel.contactsync.sync.data.multidb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date and time formatter used for anchoring changes.
 *
 */
public class AnchorFormatter {

    /**
     * Always produces a fixed-length 16-character string, so anchors sort lexically in time order.
     */
    private static final SimpleDateFormat ANCHOR_FORMAT = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");

    static {
        // The trailing literal 'Z' claims UTC, so the formatter must run in UTC for anchors to be
        // correct.
        ANCHOR_FORMAT.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Prevents instantiation
     */
    private AnchorFormatter() {
    }

    /**
     * Creates a new anchor formatted as a string. The representation of the
     * time is based on the systems current time.
     *
     * @return A formatted anchor representing the current time
     */
    public static String newAnchor() {
        return ANCHOR_FORMAT.format(new Date(System.currentTimeMillis()));
    }
}
