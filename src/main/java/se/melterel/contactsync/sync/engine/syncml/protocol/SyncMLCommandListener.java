/*
 * Handles each command of a parsed SyncML server message by updating the shared SyncMLSession,
 * writing received items to the client store and adding a Status reply to the session for most
 * commands. The document reader calls start when a command element opens and end when it closes;
 * only Sync is handled at start, and every other known command is handled at end. A
 * CommandException from either path becomes an error Status plus a listener error callback.
 * setSyncMLSession must be called before any command arrives, and SyncHdr must be handled before
 * the other commands of a message, because it records the server message ID that later Status
 * objects reference.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

import org.xml.sax.SAXException;

import se.melterel.contactsync.exception.StoreException;
import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.exception.SyncMLErrorCodes;
import se.melterel.contactsync.sync.engine.syncml.builder.StatusFactory;
import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfAttributes;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentListener;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentReader;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.document.SyncMLDocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.settings.AuthenticationSettings;
import se.melterel.contactsync.sync.engine.syncml.settings.StoreSettings;
import se.melterel.contactsync.sync.engine.syncml.store.RxItemImpl;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;
import se.melterel.contactsync.wbxml.WBXMLOutputFormat;
import se.melterel.contactsync.wbxml.WBXMLWriter;
import se.melterel.contactsync.wbxml.cp.SyncML12Codespace;

public class SyncMLCommandListener implements DocumentListener {

	private final static String TAG = "SYNCML/ENGINE";

	/**
	 * syncHdrStatus retries the handshake while the session's failure count is below this value;
	 * once the count reaches 3, a further credential rejection marks the session FAILED.
	 */
	private static final int MAX_NUMBER_OF_AUTHENTICATION_FAILURES = 3;
	/**
	 * Counter behind getCommandId; it starts at the int default 0 and is incremented before each
	 * use.
	 */
	private int commandId;
	private SyncMLSession session;
	/**
	 * Set by a Final element and cleared by every SyncHdr, so it only reflects the message
	 * currently being read.
	 */
	private boolean receivedFinalFlag;
	/**
	 * Stays null until setOutputStream is given a non-null stream.
	 */
	private DocumentWriter writer;
	private final SyncMLListener syncMLListener;

	public SyncMLCommandListener(SyncMLListener syncMLListener) {
		this.syncMLListener = syncMLListener;
	}

	@Override
	public void start(ParentNode cmd) {
		try {
			// An element name with no matching enum constant makes valueOf throw
			// IllegalArgumentException, which is answered below with a BadRequest status.
			SyncMLCommands syncml = SyncMLCommands.valueOf(cmd.getName());
			// Sync is acknowledged when it opens, and its nested Add, Replace and Delete commands
			// are then handled one by one as each of them ends.
			if (SyncMLCommands.Sync.equals(syncml)) {
				syncStart(cmd);
			}

		} catch (IllegalArgumentException e) {
			error(cmd, new CommandException(SyncMLErrorCodes.BadRequest, cmd
					.getName(), e));
		} catch (CommandException e) {
			error(cmd, e);
		}
	}

	@Override
	public void end(ParentNode cmd) {
		try {
			SyncMLCommands command = SyncMLCommands.valueOf(cmd.getName());
			switch (command) {
			case SyncHdr:
				syncHdr(cmd);
				break;
			case Alert:
				alert(cmd);
				break;
			case Add:
				add(cmd);
				break;
			case Replace:
				replace(cmd);
				break;
			case Delete:
				delete(cmd);
				break;
			case Put:
				put(cmd);
				break;
			case Get:
				get(cmd);
				break;
			case Status:
				status(cmd);
				break;
			case Results:
				results(cmd);
				break;
			case Final:
				finalSet();
				break;
			// The Status for Sync was already added by syncStart when the element opened, so
			// nothing more is queued here.
			case Sync:
				// Involved in synchronization start
				Log.i(TAG, "Sync command is processed.");
				break;
			// Any other enum constant, such as Map coming from the server, gets an
			// OptionalNotSupported status rather than an error.
			default:
				notSupported(cmd);
				break;
			}
		} catch (CommandException e) {
			error(cmd, e);
		}
	}

	/**
	 * Locks on the session, so setSyncMLSession must have been called first. States in the middle
	 * of modifications move to their ABORTING counterparts instead of FAILED. Any other state,
	 * including one that has already failed, is left unchanged and no error is recorded.
	 */
	public void abort() {
		synchronized (session) {
			SessionState sessionState = session.getSessionState();
			switch (sessionState) {
			case CLIENT_INIT:
			case SERVER_INIT:
				session.setError(SyncException.Error.Aborted);
				session.setSessionState(SessionState.FAILED);
				break;
			case CLIENT_MODIFICATIONS:
				session.setError(SyncException.Error.Aborted);
				session.setSessionState(SessionState.ABORTING_CLIENT_MODIFICATIONS);
				break;
			case SERVER_MODIFICATIONS:
				session.setError(SyncException.Error.Aborted);
				session.setSessionState(SessionState.ABORTING_SERVER_MODIFICATIONS);
				break;
			default:
				break;
			}
		}
	}

	public SyncMLListener getListener() {
		return this.syncMLListener;
	}

	/**
	 * Only the first Item child is processed, even if the Add carries several. The status starts
	 * as ItemAdded and is downgraded by each failure path below.
	 */
	protected void add(ParentNode add) throws CommandException {
		if (SyncMLUtil.getNumberOfDirectChildren(add, SyncMLAttributes.Item) == 0) {
			Log.w(TAG, "Received Add without Item(s) (400)");
			throw new CommandException(SyncMLErrorCodes.BadRequest);
		}
		DocumentNode item = SyncMLUtil
				.getDirectChild(add, SyncMLAttributes.Item);

		Status status = StatusFactory.fromCommand(
				SyncMLErrorCodes.ItemAdded, session.getServerMsgID(), add,
				item);
		StoreSession storeSession = session.getStoreSession();
		try {
			// A partial item left by an earlier chunk is taken out and the cache is cleared first,
			// so an exception below cannot leave a stale partial item behind.
			RxItemImpl rx = storeSession.getCachedItemToSave();
			storeSession.setCachedItemToSave(null);
			if (rx == null) {
				rx = new RxItemImpl(new SyncMLItemImpl(add, item));
			}
			rx.append(new SyncMLItemImpl(add, item));
			// When the item reports more data, it is re-cached and answered with 213, and the next
			// Add chunk continues it; nothing reaches the store until the last chunk.
			if (rx.isMoreData()) {
				// NOTE: this means item is not saved to store yet.
				Log.i(TAG,
						"Chunked item accepted. Expecting next chunk (213)");
				status.setErrorCode(SyncMLErrorCodes.ChunkedItemAccepted);
				storeSession.setCachedItemToSave(rx);
			} else {
				StoreSettings settings = session.getClientSettings()
						.getStoreSettings();
				// insert returns the new local identifier. It is paired with the server's Source
				// LocURI as an unsent mapping held in the store settings.
				String newId = settings.getStore().insert(rx);
				String locationUri = SyncMLUtil.getLocURI(item,
						SyncMLAttributes.Source);
				// If either identifier is missing, no mapping can be formed, so the item is
				// reported as Failed.
				if (newId != null && locationUri != null) {
					Log.i(TAG, "New contact saved. Enqueueing Map between "
							+ newId + " and " + locationUri);
					
					// Notify the listener that an item was inserted
					syncMLListener.onItemReceived(SyncMLListener.TYPE_ADD);
					
					settings.addUnsentMapping(newId, locationUri);
				} else {
					Log.w(TAG,
							"No new contact identifier was received. Add failed (500).");
					status.setErrorCode(SyncMLErrorCodes.Failed);
				}
			}
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Error reading Item. Add malformed (400).", e);
			status.setErrorCode(SyncMLErrorCodes.BadRequest);
		} catch (StoreException e) {
			Log.w(TAG, "Error inserting new Item. Add failed (500)", e);
			status.setErrorCode(SyncMLErrorCodes.Failed);
		}
		// Unlike Replace and Delete, a failed Add only notifies the listener and leaves the
		// session state unchanged.
		if (SyncMLErrorCodes.isError(status.getErrorCode())) {
			syncMLListener.onStoreError(status.getErrorCode().code());
		}
		// Every path adds a status here except the missing-Item case, whose exception is turned
		// into a status by error().
		session.addStatus(status);
	}

	protected void finalSet() {
		Log.i(TAG, "Final flag received in server response");
		receivedFinalFlag = true;
	}

	/**
	 * Pre-increment makes the first call return "1", the second "2", and so on.
	 */
	protected String getCommandId() {
		return Integer.toString(++commandId);
	}

	protected SyncMLSession getSession() {
		return session;
	}

	protected DocumentWriter getWriter() {
		return writer;
	}

	protected boolean isFinalSet() {
		return receivedFinalFlag;
	}

	protected void setOutputStream(OutputStream outputStream)
			throws SAXException {
		// A locked writer may not be replaced. Otherwise the old writer is dropped, and a null
		// stream leaves no writer at all.
		if (writer != null && writer.isLocked()) {
			throw new SAXException("Locked writer already created!");
		}
		writer = null;
		if (outputStream != null) {
			// Output is encoded as WBXML using the SyncML 1.2 code space.
			WBXMLOutputFormat output = new WBXMLOutputFormat();
			output.setCodeSpace(new SyncML12Codespace());

			WBXMLWriter wbxmlWriter = new WBXMLWriter();
			wbxmlWriter.setOutputFormat(output);

			writer = new SyncMLDocumentWriter(wbxmlWriter, outputStream);
		}
	}

	protected void setSyncMLSession(SyncMLSession session) {
		this.session = session;
	}

	private void alert(ParentNode alert) {
		Integer data = DocumentUtil.getInteger(alert, SyncMLAttributes.Data);
		// Data values recognised as synchronization alerts go to syncAlert. Any other alert is
		// acknowledged with a null code, which leaves the choice of code to StatusFactory.
		if (SyncMLUtil.isSynchronizationAlert(data)) {
			SynchronizationType synchronizationType = SynchronizationType
					.getSynchronizationType(data);
			syncAlert(alert, synchronizationType);
		} else {
			Status status = StatusFactory.fromCommand(null, session
					.getServerMsgID(), alert, null);
			session.addStatus(status);
		}
	}

	/**
	 * Interprets the server's reply to the client's own Alert. An error code is passed straight to
	 * the listener.
	 */
	private void alertStatus(final int data) {
		if (SyncMLErrorCodes.isError(Integer.valueOf(data))) {
			Log.w(TAG,
					"Synchronization Alert failed due to error from server.");
			syncMLListener.onStoreError(data);
		} else {
			Log.i(TAG,
					"Synchronization Alert confirmed by server.");
			// A non-error RefreshRequired reply forces the store to slow synchronization for the
			// rest of the session.
			if (data == SyncMLErrorCodes.RefreshRequired.code()) {
				Log
						.i(TAG,
								"Refresh required (508), changing synchronization type to "
										+ SynchronizationType.SYNC_SLOW);
				session
						.getClientSettings()
						.getStoreSettings()
						.setSynchronizationType(
								SynchronizationType.SYNC_SLOW);
			}
		}
	}

	/**
	 * Handles only the first Item. The Target LocURI holds the local identifier of the contact to
	 * remove.
	 */
	private void delete(ParentNode delete) throws CommandException {
		if (SyncMLUtil.getNumberOfDirectChildren(delete, SyncMLAttributes.Item) == 0) {
			Log.w(TAG, "Received Delete without Item(s) (400)");
			throw new CommandException(SyncMLErrorCodes.BadRequest);
		}
		DocumentNode item = SyncMLUtil.getDirectChild(delete,
				SyncMLAttributes.Item);
		Status status = StatusFactory.fromCommand(SyncMLErrorCodes.Ok, session
				.getServerMsgID(), delete, item);

		try {
			String target = SyncMLUtil.getLocURI(item,
					SyncMLAttributes.Target);
			
			Log.i(TAG, "Deleting contact with ID: " + target);
			
			// Without a Target, nothing can be deleted and the status becomes BadRequest; the
			// store is not called.
			if (target == null) {
				status.setErrorCode(SyncMLErrorCodes.BadRequest);
				Log
						.w(TAG,
								"Received Delete is missing required attribute(s) (400).");
			} else {
				if (session.getClientSettings().getStoreSettings().getStore()
						.delete(target))
					status.setErrorCode(SyncMLErrorCodes.Ok);
				else {
					status.setErrorCode(SyncMLErrorCodes.ItemNotDeleted);
					Log.w(TAG, "Failed to delete contact/folder.");
				}
			}
			// The listener is told about a delete on every path that did not throw, including a
			// missing target or a refused delete.
			getListener().onItemReceived(SyncMLListener.TYPE_DELETE);
		} catch (StoreException e) {
			Log.w(TAG, "Error. Delete failed (500)", e);
			status.setErrorCode(SyncMLErrorCodes.Failed);
		}
		// Any code that isError flags fails the whole session, not only this item.
		if (SyncMLErrorCodes.isError(status.getErrorCode())) {
			session.setError(SyncException.Error.StoreFailed);
			session.setSessionState(SessionState.FAILED);
			syncMLListener.onStoreError(status.getErrorCode().code());
		}
		session.addStatus(status);
	}

	/**
	 * Reads server device identification and records to session.
	 * 
	 * @param elem
	 *            containing the information (either Put or Results)
	 * @param mimeType
	 *            of the element
	 * @throws CommandException
	 */
	private void dispatchDevInf(ParentNode elem, String mimeType)
			throws CommandException {
		// The Data of the first Item is parsed as a separate document in the given mime type. Only
		// the fact that a DevInf was parsed is recorded; read or parse failures become BadRequest.
		DocumentNode item = SyncMLUtil.getDirectChild(elem,
				SyncMLAttributes.Item);
		if (item != null) {
			DocumentNode data = SyncMLUtil.getDirectChild(item,
					SyncMLAttributes.Data);
			DevInf.DevInfListener providerListener = new DevInf.DevInfListener();
			try {
				DocumentReader reader = new DocumentReader();
				reader.addDocumentListener(DevInfAttributes.DevInf,
						providerListener);
				reader
						.readDocument(DocumentUtil.asStream(data),
								mimeType);
				if (providerListener.getDevInf() != null) {
					session.getClientSettings().setDeviceInformationReceived(
							true);
				}
			} catch (IOException e) {
				Log.w(TAG,
						"Caught I/O exception reading DevInf document",
						e);
				throw new CommandException(SyncMLErrorCodes.BadRequest, e);
			} catch (SAXException e) {
				// invalid xml
				Log.w(TAG,
						"Caught SAX exception reading DevInf document",
						e);
				throw new CommandException(SyncMLErrorCodes.BadRequest, e);
			}
		} else {
			Log.w(TAG,
					"Failed to read server DevInf since the SyncML command had no item.");
		}
	}

	private void error(ParentNode cmd, CommandException exception) {
		// The exception's numeric code is mapped back to an enum value. No item is referenced, so
		// the status covers the whole command.
		Status status = StatusFactory.fromCommand(SyncMLErrorCodes
				.valueOf(exception.getCode().code()), session.getServerMsgID(),
				cmd, null);
		session.addStatus(status);
		getListener().onStoreError(exception.getCode().code());
	}

	/**
	 * Status replies to Add, Delete and Replace only surface errors; success needs no action.
	 */
	private void genericSyncStatus(final int data) {
		if (SyncMLErrorCodes.isError(Integer.valueOf(data))) {
			syncMLListener.onStoreError(data);
		}
	}

	/**
	 * Each Item gets its own status, which starts as NotFound.
	 */
	private void get(ParentNode get) throws CommandException {
		if (SyncMLUtil.getNumberOfDirectChildren(get, SyncMLAttributes.Item) == 0) {
			Log.w(TAG, "Received Get without Item(s) (400)");
			throw new CommandException(SyncMLErrorCodes.BadRequest);
		}
		Iterator children = SyncMLUtil.getDirectChildren(
				get, SyncMLAttributes.Item);
		while (children.hasNext()) {
			DocumentNode node = (DocumentNode) children.next();
			Status status = StatusFactory.fromCommand(
					SyncMLErrorCodes.NotFound, session.getServerMsgID(), get,
					node);

			DevInf devInf = session.getClientSettings().getDevInf();
			// This succeeds only when the local DevInf, its content and its URI all exist and the
			// URI equals the item's Target LocURI. The status's command identifier is kept so the
			// DevInf can later be sent as Results for this Get.
			if (!(devInf == null || devInf.getDevInf() == null
					|| devInf.getURI() == null || !devInf.getURI().equals(
					SyncMLUtil.getLocURI(node, SyncMLAttributes.Target)))) {
				session.setDevInfResults(new CommandIdentifier(status
						.getCommandIdentifier()));
				status.setErrorCode(SyncMLErrorCodes.Ok);
			} else {
				Log
						.w(
								TAG,
								"Unable to execute Get on "
										+ SyncMLUtil.getLocURI(node,
												SyncMLAttributes.Target)
										+ " (404).");
			}
			session.addStatus(status);
		}
	}

	private void mapStatus(int data) {
		if (SyncMLErrorCodes.isError(Integer.valueOf(data))) {
			syncMLListener.onStoreError(data);
		}
	}

	private void notSupported(ParentNode cmd) {
		Log.i(TAG, "Received SyncML command that is not supported: "
				+ cmd.getName());
		Status status = StatusFactory.fromCommand(
				SyncMLErrorCodes.OptionalNotSupported, session
						.getServerMsgID(), cmd, null);
		session.addStatus(status);
	}

	private void put(ParentNode put) throws CommandException {
		// A Put is parsed only when it is marked as device information. Every Put that does not
		// throw is acknowledged with Ok.
		String deviceInformationMimeType = getDeviceInformationMimeType(put);
		if (deviceInformationMimeType != null) {
			dispatchDevInf(put, deviceInformationMimeType);
		}
		Status status = StatusFactory.fromCommand(SyncMLErrorCodes.Ok, session
				.getServerMsgID(), put, null);
		session.addStatus(status);
	}

	/**
	 * Mirrors add for chunking, but updates an existing item and sends no mapping.
	 */
	private void replace(ParentNode replace) throws CommandException {
		if (SyncMLUtil.getNumberOfDirectChildren(replace, SyncMLAttributes.Item) == 0) {
			Log.w(TAG, "Received Replace without Item(s) (400)");
			throw new CommandException(SyncMLErrorCodes.BadRequest);
		}
		DocumentNode item = SyncMLUtil.getDirectChild(
				replace, SyncMLAttributes.Item);
		Status status = StatusFactory.fromCommand(SyncMLErrorCodes.Ok, session
				.getServerMsgID(), replace, item);
		StoreSession storeSession = session.getStoreSession();
		try {
			RxItemImpl rx = storeSession.getCachedItemToSave();
			storeSession.setCachedItemToSave(null);
			if (rx == null) {
				rx = new RxItemImpl(new SyncMLItemImpl(replace, item));
			}
			rx.append(new SyncMLItemImpl(replace, item));
			if (rx.isMoreData()) {
				// NOTE: this means item is not saved to store yet.
				Log.i(TAG,
						"Chunked item accepted. Expecting next chunk (213)");
				status.setErrorCode(SyncMLErrorCodes.ChunkedItemAccepted);
				storeSession.setCachedItemToSave(rx);
			} else {
				Log.i(TAG, "Existing contact was updated.");
				session.getClientSettings().getStoreSettings().getStore().update(rx);
			}
		} catch (StoreException.NoSuchItemException e) {
			Log
					.w(
							TAG,
							"Error updating existing Item. No such item (404)",
							e);
			status.setErrorCode(SyncMLErrorCodes.NotFound);
		} catch (StoreException e) {
			Log.w(TAG,
					"Error updating existing Item. Replace failed (500)", e);
			status.setErrorCode(SyncMLErrorCodes.Failed);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Error reading Item. Replace failed (400).", e);
			status.setErrorCode(SyncMLErrorCodes.BadRequest);
		}
		// As in delete, any error here fails the whole session.
		if (SyncMLErrorCodes.isError(status.getErrorCode())) {
			session.setError(SyncException.Error.StoreFailed);
			session.setSessionState(SessionState.FAILED);
			syncMLListener.onStoreError(status.getErrorCode().code());
		}
		session.addStatus(status);
	}

	private void results(ParentNode results) throws CommandException {
		// Handled in the same way as put: it is parsed as DevInf only when typed as such, then
		// acknowledged with Ok.
		String deviceInformationMimeType = getDeviceInformationMimeType(results);
		if (deviceInformationMimeType != null) {
			dispatchDevInf(results, deviceInformationMimeType);
		}
		Status status = StatusFactory.fromCommand(SyncMLErrorCodes.Ok, session
				.getServerMsgID(), results, null);
		session.addStatus(status);
	}

	private void status(ParentNode status) throws CommandException {
		// A Status without a numeric Data element cannot be interpreted, so it is rejected as
		// BadRequest.
		Integer data = DocumentUtil.getInteger(status, SyncMLAttributes.Data);
		if (data == null) {
			throw new CommandException(SyncMLErrorCodes.BadRequest);
		}

		String cmdRef = DocumentUtil.getText(status,
				SyncMLAttributes.CmdRef);
		String msgRef = DocumentUtil.getText(status,
				SyncMLAttributes.MsgRef);
		final String cmdName = DocumentUtil.getText(status,
				SyncMLAttributes.Cmd);
		SyncMLCommands command = SyncMLCommands.valueOf(cmdName);

		// A status for SyncHdr is always handled. Statuses for other commands are acted on only
		// after the server has accepted the header, and are otherwise just logged.
		if (command == SyncMLCommands.SyncHdr) {
			// for SyncHdr replies, we don't check header state
			syncHdrStatus(status, data);
		} else if (session.isSyncHdrOk()) {
			Log.i(TAG, "Status " + data + " for " + command.name()
					+ " received from server (MsgRef: " + msgRef
					+ "; CmdRef: " + cmdRef + ")");
			switch (command) {
			case Add:
				genericSyncStatus(data);
				break;
			case Alert:
				alertStatus(data);
				break;
			case Delete:
				genericSyncStatus(data);
				break;
			case Put:
				// fall-through
			case Results:
				Log.i(TAG,
						"Updating device information sent to "
								+ !SyncMLErrorCodes.isError(data));
				// The DevInf-sent flag records whether the server accepted the Put or Results; for
				// example, an error reply clears the flag.
				session.getClientSettings().setDeviceInformationSent(
						!SyncMLErrorCodes.isError(data));
				break;
			case Replace:
				genericSyncStatus(data);
				break;
			case Sync:
				syncStatus(data);
				break;
			case Map:
				mapStatus(data);
				break;
			default:
				Log.i(TAG,
						"Will not handle status response of SyncML command: "
								+ command);
			}
		} else {
			Log
					.i(
							TAG,
							"Header not acknowledged, ignoring Status "
									+ data + " for " + command.name()
									+ " received from server (MsgRef: " + msgRef
									+ "; CmdRef: " + cmdRef + ")");
		}
	}

	/**
	 * A server Alert is accepted only if three checks pass: store settings exist, the Source
	 * equals the stored server URI and the Target equals the stored client URI (TextUtils.equals
	 * treats two nulls as equal), and the session is in SERVER_INIT. Failing the first two yields
	 * NotFound, and a wrong state yields Failed.
	 */
	private void syncAlert(ParentNode alert,
			SynchronizationType synchronizationType) {
		DocumentNode item = SyncMLUtil.getDirectChild(
				alert, SyncMLAttributes.Item);
		Status status = StatusFactory.fromCommand(null, session.getServerMsgID(),
				alert, item);
		String source = SyncMLUtil.getLocURI(item,
				SyncMLAttributes.Source);
		String target = SyncMLUtil.getLocURI(item,
				SyncMLAttributes.Target);
		StoreSettings storeSettings = session.getClientSettings().getStoreSettings();
		if (storeSettings == null) {
			Log.w(TAG,
					"No store session or store settings found in session. Returning 404.");
			status.setErrorCode(SyncMLErrorCodes.NotFound);
		} else {
			if (!TextUtils.equals(source, storeSettings.getServerURI()) ||
					!TextUtils.equals(target, storeSettings.getClientURI())) {
				Log.w(TAG, "No matching session between " + target
						+ " and " + source + " found. Returning 404.");
				status.setErrorCode(SyncMLErrorCodes.NotFound);
			} else {
				if (!SessionState.SERVER_INIT.equals(session
						.getSessionState())) {
					Log
							.w(TAG,
									"Session state is not expecting alert from server! Returning 500.");
					status.setErrorCode(SyncMLErrorCodes.Failed);
				} else {
					if (storeSettings.getSynchronizationType() != synchronizationType) {
						Log
								.i(TAG,
										"Server changes synchronization type from "
												+ storeSettings
														.getSynchronizationType()
												+ " to "
												+ synchronizationType);
					}
					// The server's requested synchronization type overrides the client's, and the
					// item's Next anchor is echoed back in the status.
					storeSettings.setSynchronizationType(synchronizationType);
					status.setNext(SyncMLUtil.findText(item,
							SyncMLAttributes.Next));
				}
			}
		}
		session.addStatus(status);
	}

	private void syncHdr(ParentNode syncHdr) throws CommandException {
		// Clearing the flag here means that a Final from an earlier message does not carry over.
		receivedFinalFlag = false;
		// The message ID is stored before the version checks, so that an error status from a
		// rejected header still refers to this message.
		session.setResponseURI(DocumentUtil.getText(syncHdr,
				SyncMLAttributes.RespURI));
		session.setServerMsgID(DocumentUtil.getText(syncHdr,
				SyncMLAttributes.MsgID));

		String verProto = DocumentUtil.getText(syncHdr,
				SyncMLAttributes.VerProto);
		// Only the exact strings "SyncML/1.2" and "1.2" are accepted; any other value, or none,
		// fails the header with a protocol or DTD error.
		if (!"SyncML/1.2".equals(verProto)) {
			Log.w(TAG, "Unsupported protocol version, " + verProto
					+ ", expected SyncML/1.2; (513)");
			session.setError(SyncException.Error.ServerErrorUnsupportedProtocol);
			throw new CommandException(
					SyncMLErrorCodes.ProtocolVersionNotSupported);
		}

		String verDTD = DocumentUtil.getText(syncHdr,
				SyncMLAttributes.VerDTD);
		if (!"1.2".equals(verDTD)) {
			Log.w(TAG, "Unsupported DTD version, " + verDTD
					+ ", expected 1.2; (505)");
			session.setError(SyncException.Error.ServerErrorUnsupportedVersion);
			throw new CommandException(SyncMLErrorCodes.DTDVersionUnsupported);
		}
		Integer maxMsgSize = DocumentUtil.getInteger(DocumentUtil.getDirectChild(
				syncHdr, SyncMLAttributes.Meta), SyncMLAttributes.MaxMsgSize);
		// The smaller of the client's and the server's limits wins; for example, a client limit of
		// 16000 and a server value of 8000 give 8000. A missing value, or one of zero or less, is
		// ignored.
		if (maxMsgSize != null && maxMsgSize.intValue() > 0) {
			Log.i(TAG,
					"Received maximum message size from server, "
							+ maxMsgSize);
			int size = Math.min(session.getClientSettings()
					.getMaximumMessageSize(), maxMsgSize.intValue());
			session.getClientSettings().setMaximumMessageSize(size);
		}
		// Neither a code nor a message reference is given, leaving both to StatusFactory.
		Status status = StatusFactory.fromCommand(null, null, syncHdr, null);
		session.addStatus(status);
	}

	private void syncHdrStatus(ParentNode status, final int data) {
		// Only 212 marks the header as accepted, and statuses for other commands depend on that
		// flag.
		if (SyncMLErrorCodes.AuthenticationAccepted.code() == data) {
			Log
					.i(TAG,
							"SyncHdr status from server is 212 (Authentication Accepted).");
			session.setSyncHdrOk(true);
		} else if (SyncMLErrorCodes.InvalidCredentials.code() == data
				|| SyncMLErrorCodes.MissingCredentials.code() == data) {
			Log.i(TAG,
					"SyncHdr status from server is invalid/missing credentials. Error code: " + data);
			session.setSyncHdrOk(false);
			// Below the limit, the server's challenge is stored and the session returns to
			// CLIENT_INIT, so the handshake is rebuilt with new credentials, and the failure count
			// grows by one.
			if (session.getAuthenticationFailures() < MAX_NUMBER_OF_AUTHENTICATION_FAILURES) {
				// set session to client init to retry handshake
				session.setError(SyncException.Error.AuthenticationRequired);
				DocumentNode challenge = DocumentUtil.getDirectChild(
						 status, SyncMLAttributes.Chal);
				setChallenge(session.getClientSettings(), challenge);
				Log.i(TAG,
						"Resetting session state to CLIENT_INIT, resetting store session states.");
				session.setSessionState(SessionState.CLIENT_INIT);
				session.increaseNumberOfAuthenticationFailures();
			} else {
				Log
						.w(TAG,
								"Authentication failed, setting session state to FAILED.");
				session.setSessionState(SessionState.FAILED);
				session.setError(SyncException.Error.AuthenticationFailed);
			}
		} else {
			// Any other header code records a generic error but leaves the session state as it
			// was.
			Log.i(TAG,
					"SyncHdr status from server is faulty. Error code: " + data);
			session.setSyncHdrOk(false);
			session.setError(SyncException.Error.getGenericError(data));
		}
	}

	private void syncStart(ParentNode sync) throws CommandException {
		SessionState sessionState = session.getSessionState();
		// Sync is only valid in a state that SessionState.isReceiving accepts; otherwise the
		// thrown Failed is turned into an error status by start.
		if (!SessionState.isReceiving(sessionState)) {
			Log
					.w(TAG,
							"Failed to handle Sync command since we are in invalid state: "
									+ sessionState);
			throw new CommandException(SyncMLErrorCodes.Failed);
		}
		Status status = StatusFactory.fromCommand(SyncMLErrorCodes.Ok,
				session.getServerMsgID(), sync, null);

		Log.i(TAG, "Received Sync command from server.");

		// Notify the listener about the number of changes, if the server sent it
		if (SyncMLUtil.getDirectChild(sync, SyncMLAttributes.NumberOfChanges) != null) {
			Integer numberOfChanges = DocumentUtil.getInteger(sync, SyncMLAttributes.NumberOfChanges);
		
			if (numberOfChanges != null) {
				getListener().onNumberOfChanges(numberOfChanges);
			}
		} else {
			Log.i(TAG, "Number of changes NOT received.");
		}

		session.addStatus(status);
	}

	/**
	 * Errors in a status for Sync are only reported to the listener and do not change the session
	 * state.
	 */
	private void syncStatus(final int data) {
		if (SyncMLErrorCodes.isError(Integer.valueOf(data))) {
			syncMLListener.onStoreError(data);
		}
	}

	/**
	 * Convenience method for finding the mime type of a device information
	 * element, whether an item or an explicit Meta element.
	 * 
	 * @param elem
	 *            parent command element
	 * @return the mime type of the message, or null if not found
	 */
	private static String getDeviceInformationMimeType(ParentNode elem) {
		// The command's own Meta is checked first, then the Meta of its first Item. Only the two
		// SyncML DevInf types (WBXML and XML) count, so any other type returns null.
		DocumentNode meta = SyncMLUtil.getDirectChild(
				elem, SyncMLAttributes.Meta);
		String deviceInformationMimeType = null;
		String type = SyncMLUtil.getText(meta, SyncMLAttributes.Type);
		if ("application/vnd.syncml-devinf+wbxml".equals(type)
				|| "application/vnd.syncml-devinf+xml".equals(type)) {
			deviceInformationMimeType = type;
		}
		if (deviceInformationMimeType == null) {
			DocumentNode item = SyncMLUtil.getDirectChild(
					elem, SyncMLAttributes.Item);
			meta = SyncMLUtil.getDirectChild(item, SyncMLAttributes.Meta);
			type = SyncMLUtil.getText(meta, SyncMLAttributes.Type);
			if ("application/vnd.syncml-devinf+wbxml".equals(type)
					|| "application/vnd.syncml-devinf+xml".equals(type)) {
				deviceInformationMimeType = type;
			}
		}
		return deviceInformationMimeType;
	}

	private static void setChallenge(AuthenticationSettings auth,
			DocumentNode<?> chal) {
		// The challenge must be a ParentNode; otherwise the settings are left as they were. Type
		// and Format are copied, and NextNonce is Base64-decoded with NO_WRAP. A missing nonce
		// sets the stored nonce to null.
		if (chal instanceof ParentNode) {
			ParentNode parent = (ParentNode) chal;
			auth.setAuthenticationType(DocumentUtil.findText(parent,
					SyncMLAttributes.Type));
			auth.setAuthenticationFormat(DocumentUtil.findText(parent,
					SyncMLAttributes.Format));
			byte[] nonce = DocumentUtil.asBytes(DocumentUtil.getFirstChild(
					parent, SyncMLAttributes.NextNonce));
			auth.setDigestNonce(nonce == null ? null : Base64.decode(nonce,
					Base64.NO_WRAP));
		} else {
			Log
					.w(TAG,
							"Failed to set challenge since SyncML node chal is not a ParentNode.");
		}
	}

}
