package se.melterel.contactsync.sync.engine.syncml.protocol;

/** Used to listen to errors raised during session processing. */
public interface SyncMLErrorListener {

	/**
	 * Called whenever an error occurs during the session.
	 * @param level error level
	 * @param code error code
	 * @param entityId entity identifier
	 */
	void onError(int level, int code, long entityId);
	
}
