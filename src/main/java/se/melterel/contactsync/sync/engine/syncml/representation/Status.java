/*
 * Holds the fields of one SyncML status: an error code, a next value, a no-response flag, source
 * and target references, and the identifier of the command being answered. The CommandIdentifier
 * is created once in the constructor and handed out by reference, so callers fill it through its
 * own setters rather than replacing it.
 */
package se.melterel.contactsync.sync.engine.syncml.representation;

import se.melterel.contactsync.exception.SyncMLErrorCodes;

public class Status {

    private SyncMLErrorCodes errorCode;
    private String next;
    private boolean noResp;
    private String sourceRef;
    private String targetRef;
    private final CommandIdentifier commandIdentifier;

    public Status() {
        super();
        commandIdentifier = new CommandIdentifier();
    }

    /**
     * Null is rejected, so this overload can never clear a code that was already set.
     */
    public void setErrorCode(SyncMLErrorCodes code) {

        if (code == null) {
            throw new IllegalArgumentException();
        }

        this.errorCode = code;
    }

    public void setErrorCode(int code) {
        this.errorCode = SyncMLErrorCodes.valueOf(code);
    }

    public SyncMLErrorCodes getErrorCode() {
        return errorCode;
    }

    public void setSourceRef(String sourceRef) {
        this.sourceRef = sourceRef;
    }

    public String getSourceRef() {
        return sourceRef;
    }

    public void setTargetRef(String targetRef) {
        this.targetRef = targetRef;
    }

    public String getTargetRef() {
        return targetRef;
    }

    /**
     * Each call returns the same instance, so changes made through it update this status.
     */
    public CommandIdentifier getCommandIdentifier() {
        return commandIdentifier;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public boolean isNoResp() {
        return noResp;
    }

    public void setNoResp(boolean noResp) {
        this.noResp = noResp;
    }
}
