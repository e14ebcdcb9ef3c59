/*
 * IOException subtype that holds only a detail message, so any IOException handler also catches
 * it.
 */
package se.melterel.contactsync.exception;

import java.io.IOException;

public class RetryableNetworkException extends IOException {
    private static final long serialVersionUID = -6549734257631679163L;

    public RetryableNetworkException(String detailMessage) {
        super(detailMessage);
    }
}
