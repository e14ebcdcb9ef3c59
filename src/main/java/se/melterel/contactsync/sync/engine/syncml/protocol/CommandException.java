/*
 * Pairs a checked exception with a SyncML error code, so a failing command can report why it
 * failed. The no-argument constructor defaults the code to Failed, and the others take the code
 * explicitly, optionally with a message or cause.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import se.melterel.contactsync.exception.SyncMLErrorCodes;

/**
 * Exception thrown when processing a command, contains a SyncML error code indicating the reason.
 */
public class CommandException extends Exception {

    private static final long serialVersionUID = -2162677562802324893L;

    /**
     * Assigned by each constructor and never changed afterwards; getCode hands it back to whoever
     * handles the failure.
     */
    private SyncMLErrorCodes code;

    public CommandException() {
        this(SyncMLErrorCodes.Failed);
    }

    public CommandException(SyncMLErrorCodes code) {
        this.code = code;
    }

    public CommandException(SyncMLErrorCodes code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public CommandException(SyncMLErrorCodes code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public SyncMLErrorCodes getCode() {
        return code;
    }

}
