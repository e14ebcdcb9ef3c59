/*
 * Checked SyncException whose error category is StoreError for every one of its four constructors;
 * they differ only in whether a detail message and a cause are passed on. The two nested
 * subclasses take an item id and pass it on as the detail message, so callers can catch them on
 * their own or as StoreException.
 */
package se.melterel.contactsync.exception;

/**
 * Exception signalling that an operation on a store item could not be
 * completed.
 */
public class StoreException extends SyncException {
    private static final long serialVersionUID = -331799921676627982L;

    public StoreException() {
        super(Error.StoreError);
    }

    public StoreException(final String detailMessage) {
        super(Error.StoreError, detailMessage);
    }

    public StoreException(final Throwable throwable) {
        super(Error.StoreError, throwable);
    }

    public StoreException(final String detailMessage, final Throwable throwable) {
        super(Error.StoreError, detailMessage, throwable);
    }

    public static class NoSuchItemException extends StoreException {
        private static final long serialVersionUID = -390800923882533884L;

        public NoSuchItemException(final String id){
            super(id);
        }
    }

    public static class InvalidSizeException extends StoreException {
        private static final long serialVersionUID = 2531893464869473008L;

        public InvalidSizeException(final String id) {
            super(id);
        }
    }
}
