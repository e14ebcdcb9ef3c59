package se.melterel.contactsync.sync.engine.syncml.protocol;

import se.melterel.contactsync.exception.SyncException;

/**
 * Each SyncML state handler used by {@link SyncMLClient} must implement this interface. When data has been written to server, the
 * {@link SyncMLState#onRequestWritten(SyncMLCommandListener, SyncMLSession)} method is called to allow a custom handler to stream its SyncML data to the server. Once the
 * server has sent a SyncML package back to the client, the {@link SyncMLState#onResponseRead(SyncMLCommandListener, SyncMLSession)} method is called to allow the custom class
 * to parse the response SyncML data.
 * 
 */
public interface SyncMLState {

	/**
	 * Triggered when the client data has been written to server. The method can be used for instance to build up the DOM tree to send to server using the
	 * {@link SyncMLCommandListener}.
	 * 
	 * @param commandListener a {@link SyncMLCommandListener} to attach commands to.
	 * @param session a {@link SyncMLSession}.
	 * @return <code>true</code> if this is to be the last request to the server (server must answer with &lt;Final/&gt;), <code>false</code> otherwise.
	 * @throws SyncException on failure.
	 */
	public boolean onRequestWritten(SyncMLCommandListener commandListener, SyncMLSession session) throws SyncException;

	/**
	 * Triggered when the server response has been read and parsed by the SyncML Client. Use this method to update the client session from the server
	 * response.
	 * 
	 * @param commandListener a {@link SyncMLCommandListener} to attach commands to (only Status and Results commands should be attached at this stage).
	 * @param session a {@link SyncMLSession}.
	 * @return <code>true</code> if the client should stay in sync mode and immediately send a resuming package back to server.
	 */
	public boolean onResponseRead(SyncMLCommandListener commandListener, SyncMLSession session);

}
