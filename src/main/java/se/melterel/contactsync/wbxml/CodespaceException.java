/*
 * Checked exception that CodeSpace lookups and code-page switches declare; it carries a message or
 * a causing exception.
 */
package se.melterel.contactsync.wbxml;

public class CodespaceException extends Exception {

	private static final long serialVersionUID = -6450170124231304374L;

	public CodespaceException() {
		super();
	}

	public CodespaceException(String message) {
		super(message);
	}

	public CodespaceException(Exception reason) {
		super(reason);
	}
}
