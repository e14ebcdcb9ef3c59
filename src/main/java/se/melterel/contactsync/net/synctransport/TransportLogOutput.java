/*
 * Line sink for transport logs, plus a switch telling callers whether to produce output.
 */
package se.melterel.contactsync.net.synctransport;

public interface TransportLogOutput {
	public void outputLine(String line);

	public boolean isLogOutputEnabled();
}
