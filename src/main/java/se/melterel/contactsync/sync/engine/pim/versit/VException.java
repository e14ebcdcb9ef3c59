package se.melterel.contactsync.sync.engine.pim.versit;

/**
 * VCard parse exception. This class indicate that some basic parsing problem occurred while reading a VCard
 */

public class VException extends Exception {
    /**
     * This fixed value keeps the serialized form stable across builds.
     */
    private static final long serialVersionUID = 4627747823407655585L;

    public VException() {
        super();
    }

    public VException(String msg) {
        super(msg);
    }

    public VException(Throwable t) {
        super(t);
    }

    public VException(String msg, Throwable t) {
        super(msg, t);
    }
}
