/*
 * Checked exception that holds only an optional detail message and adds no other state.
 */
package se.melterel.contactsync.exception;

public class HashException extends Exception {
    private static final long serialVersionUID = 6853243468464643541L;

    public HashException() {
    }

    public HashException(final String detailMessage) {
        super(detailMessage);
    }

}
