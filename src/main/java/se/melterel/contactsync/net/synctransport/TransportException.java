/*
 * IOException thrown when a sync request still has no response after retrying.
 */
package se.melterel.contactsync.net.synctransport;

import java.io.IOException;

public class TransportException extends IOException {
	private static final long serialVersionUID = -5247740820379059797L;

	public TransportException(String messsage) {
		super(messsage);
	}
}
