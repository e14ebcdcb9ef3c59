package se.melterel.contactsync.exception;

/**
 * Exception thrown when no user is available.
 */
public class NoUserException extends Exception {

    /**
     * Checked, so callers must catch or declare it.
     */
    public NoUserException() {
    }

    public NoUserException(final String detailMessage) {
        super(detailMessage);
    }

}
