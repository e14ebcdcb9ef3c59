package se.melterel.contactsync.sync.engine.syncml.protocol;

/**
 * Constants identifying error levels.
 * <p/>
 * This is a static utility class, it is not instantiatable.
 */
public final class ErrorLevels {

    public static final int LEVEL_SESSION = 1;
    public static final int LEVEL_DATABASE = 2;
    /**
     * Transport is 0, so the numbering does not follow the order the constants are declared in.
     */
    public static final int LEVEL_TRANSPORT = 0;

    /**
     * This is a static utility class, it is not instantiatable.
     */
    private ErrorLevels() {
    }

}
