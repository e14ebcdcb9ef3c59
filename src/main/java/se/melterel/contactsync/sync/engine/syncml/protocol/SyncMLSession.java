package se.melterel.contactsync.sync.engine.syncml.protocol;

import android.util.Log;

import java.util.LinkedList;
import java.util.List;

import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.exception.SyncMLErrorCodes;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.settings.ClientSettings;

/**
 * Holds all data for a SyncML message session.
 * 
 */
public class SyncMLSession {

	// --------------------------------------------------------------
	// Members.
	// --------------------------------------------------------------

	private SyncException.Error mError = SyncException.Error.NoError;
	/**
	 * Every session starts in CLIENT_INIT with no error, and the message ID and failure count
	 * start at 0.
	 */
	private SessionState mSessionState = SessionState.CLIENT_INIT;
	private final LinkedList<Status> mStatusQueue = new LinkedList<Status>();
	private String mResponseURI;
	private int mClientMessageId;
	private int mNumberOfAuthenticationFailures;
	private ClientSettings mClientSettings;
	private String mSessionId;
	private boolean mSyncHdrOk;
	private StoreSession mStoreSession;
	private String mServerMsgID;
	private boolean mIsSyncAnalysisDone;
	private CommandIdentifier mDevInfResults;

	// --------------------------------------------------------------
	// Constructors.
	// --------------------------------------------------------------

	/**
	 * Holds all data for a SyncML message session.
	 * 
	 * @param clientSettings a client settings object.
	 */
	public SyncMLSession(ClientSettings clientSettings) {
		mStoreSession = new StoreSession();
		mClientSettings = clientSettings;
		// The session ID is the current time in milliseconds written in base 8, so sessions
		// started in different milliseconds get different IDs. For example, 8 ms gives "10".
		mSessionId = Long.toOctalString(System.currentTimeMillis());
	}

	// --------------------------------------------------------------
	// Public methods.
	// --------------------------------------------------------------

	/**
	 * Add a status to the SyncHdr status queue. If the status is a SyncHdr status, it will be put first in the queue,
	 * otherwise it will be put in the last position as usual.
	 * 
	 * @param status a {@link Status} object.
	 */
	public void addStatus(Status status) {
		// Error codes are only logged here. The status is queued the same way whether or not it
		// reports an error.
		if (SyncMLErrorCodes.isError(status.getErrorCode())) {
			Log.w("SYNCML/ENGINE", "Error! Status of " + status.getErrorCode().code() + " produced for " + status.getCommandIdentifier().getCmd() + " from server.");
			Log.w("SYNCML/ENGINE", "Error description: " + status.getErrorCode().description());
		}
		// If this is a SyncHdr status, it always has to be the first one in the Sync package.
		if (SyncMLCommands.SyncHdr.equals(status.getCommandIdentifier().getCmd())) {
			// A SyncHdr status goes to the head of the queue, even ahead of statuses queued
			// earlier. Any other status is appended in arrival order.
			this.mStatusQueue.addFirst(status);
		} else {
			this.mStatusQueue.addLast(status);
		}
	}

	public int getAuthenticationFailures() {
		return mNumberOfAuthenticationFailures;
	}

	/**
	 * Gets the next value to use in the Next SyncML MsgID.
	 * 
	 * @return the Client Msg ID.
	 */
	public String getClientMsgId() {
		// The message ID starts at 0 and only changes through increaseClientMsgId(), so the first
		// message uses "0" unless that method is called first.
		return String.valueOf(this.mClientMessageId);
	}

	public ClientSettings getClientSettings() {
		return mClientSettings;
	}

	/**
	 * The command identifier for the &lt;DevInf&gt; command which will be returned in the Results.
	 * 
	 * @return the DevInf Results Command Identifier.
	 */
	public CommandIdentifier getDevInfResults() {
		return mDevInfResults;
	}

	public SyncException.Error getError() {
		return mError;
	}

	public String getResponseURI() {
		return mResponseURI;
	}

	public String getServerMsgID() {
		return mServerMsgID;
	}

	/**
	 * Gets the session ID.
	 * 
	 * @return the session ID.
	 */
	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * Reads and writes of the session state are synchronized, unlike the other fields, so the
	 * exit-state check and the update happen as one step.
	 */
	public synchronized SessionState getSessionState() {
		return this.mSessionState;
	}

	/**
	 * Gets the list of status'.
	 * 
	 * @return the list of status'.
	 */
	public List<Status> getStatusQueue() {
		// This returns the live queue rather than a copy, so changes made by callers show up in
		// the statuses kept by this session.
		return this.mStatusQueue;
	}

	public StoreSession getStoreSession() {
		return this.mStoreSession;
	}

	/**
	 * Increase the Client MsgID by one for the next SyncML MsgID.
	 */
	public void increaseClientMsgId() {
		this.mClientMessageId++;
		Log.i("SYNCML/ENGINE", "Updating next client MsgID, next value is " + this.mClientMessageId);
	}

	/**
	 * The count only ever goes up. Nothing here resets it during the session.
	 */
	public void increaseNumberOfAuthenticationFailures() {
		this.mNumberOfAuthenticationFailures++;
	}

	public boolean isSyncAnalysisDone() {
		return mIsSyncAnalysisDone;
	}

	public boolean isSyncHdrOk() {
		return mSyncHdrOk;
	}

	/**
	 * Sets the &lt;DevInf&gt;Results command identifier to use when answering a &lt;Get&gt;request for device
	 * information. It will contain a reference URI that the server has used to get device information.
	 * 
	 * @param devInfResults the &lt;DevInf&gt;Results command identifier.
	 */
	public void setDevInfResults(CommandIdentifier devInfResults) {
		mDevInfResults = devInfResults;
	}

	public void setError(SyncException.Error error) {
		// Only a strictly heavier error replaces the current one, so the most severe error seen in
		// the session is kept. An equal or lighter error is logged and dropped, and so is NoError
		// once any error has been set.
		if (error.getWeight() > mError.getWeight()) {
			Log.w("SYNCML/ENGINE", "New session error state: " + error);
			mError = error;
		} else {
			Log.i("SYNCML/ENGINE", "Will not update error from: " + mError + ", to: " + error);
		}
	}

	public void setIsSyncAnalysisDone(boolean b) {
		mIsSyncAnalysisDone = b;
	}

	public void setResponseURI(String responseURI) {
		mResponseURI = responseURI;
	}

	public void setServerMsgID(String serverMsgID) {
		mServerMsgID = serverMsgID;
	}

	public synchronized void setSessionState(SessionState state) {
		// Once an exit state is reached, only another exit state may replace it. A move back to a
		// running state is logged and ignored, so the session cannot resume after it has ended.
		if (SessionState.isExitState(this.mSessionState) && !SessionState.isExitState(state)) {
			Log.w("SYNCML/ENGINE", this.mSessionState + " is an exit state, cannot transition to " + state);
		} else {
			Log.i("SYNCML/ENGINE", "Updating session state from " + this.mSessionState + " to " + state);
			this.mSessionState = state;
		}
	}

	public void setSyncHdrOk(boolean syncHdrOk) {
		mSyncHdrOk = syncHdrOk;
	}

	@Override
	public String toString() {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("error: ").append(mError);
		strBuilder.append(", client message ID: ").append(mClientMessageId);
		strBuilder.append(", response URI: ").append(mResponseURI);
		strBuilder.append(", server MsgID: ").append(mServerMsgID);
		strBuilder.append(", session ID: ").append(mSessionId);
		strBuilder.append(", session state: ").append(mSessionState);
		strBuilder.append(", status queue: ").append(mStatusQueue.size());
		// The store session is created in the constructor, so this shows "yes" unless something
		// later sets it to null.
		strBuilder.append(", store session: ").append(mStoreSession == null ? "no" : "yes");
		strBuilder.append(", is SyncHdr OK: ").append(mSyncHdrOk);
		return strBuilder.toString();
	}

}
