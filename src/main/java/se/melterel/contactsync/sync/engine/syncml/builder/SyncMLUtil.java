package se.melterel.contactsync.sync.engine.syncml.builder;

import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.xml.sax.SAXException;

import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.BinaryNode;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.store.Item;

/**
 * Provides more SyncML-specific commands compared to {@link DocumentUtil}.
 * 
 * 
 */
public class SyncMLUtil extends DocumentUtil {
	public static final String TAG = "SYNCML/ENGINE";

	private static final boolean DEBUG = true;

	public static final String VER_PROTO = "SyncML/1.2";

	public static final String VER_DTD = "1.2";

	protected static final String MSG_ID = "MsgID";

	protected static final String CMD_ID = "CmdID";

	protected static final String ITEM = "Item";

	protected static final String DATA = "Data";

	private static final String SYNCML_AUTH_MD5 = "syncml:auth-md5";

	private static final String SYNCML_AUTH_BASIC = "syncml:auth-basic";

	/**
	 * Creates a "SyncHdr" command nodes.
	 * 
	 * @param sessionID
	 *            Session ID.
	 * @param msgID
	 *            Message ID.
	 * @param remoteId
	 *            LocURI of the target.
	 * @param remoteURI
	 *            LocName of the target.
	 * @param localId
	 *            LocURI of the source.
	 * @param localURI
	 *            LocName of the source.
	 * @param cred
	 *            Credentials node.
	 * @param rxMaxSize
	 *            Maximum message size, only added when positive.
	 * @return Returned {@link ParentNode} of "SyncHdr" command.
	 */
	public static ParentNode newSyncHdr(String sessionID, String msgID, String remoteId, String remoteURI,
			String localId, String localURI, ParentNode cred, long rxMaxSize) {
		ParentNode node = new ParentNode(SyncMLCommands.SyncHdr);

		node.append(newText(SyncMLAttributes.VerDTD, VER_DTD));
		node.append(newText(SyncMLAttributes.VerProto, VER_PROTO));
		node.append(newText(SyncMLAttributes.SessionID, sessionID));
		node.append(newText(SyncMLAttributes.MsgID, msgID));
		node.append(newAddress(SyncMLAttributes.Target, remoteId, remoteURI));
		node.append(newAddress(SyncMLAttributes.Source, localId, localURI));
		// cred may be null for an unauthenticated header.
		node.append(cred);

		// Zero or negative means no limit is announced, so no Meta/MaxMsgSize is written.
		if (rxMaxSize > 0) {
			node.append(newParent(SyncMLAttributes.Meta, SyncMLAttributes.MaxMsgSize, rxMaxSize));
		}
		return node;
	}

	/**
	 * Creates an "Alert" command node.
	 * 
	 * @param code
	 *            Alert code.
	 * @param cmdID
	 *            CommandID of this alert command.
	 * @param locUri
	 *            Target Uri.
	 * @param remoteUri
	 *            Source Uri.
	 * @param last
	 *            Last sync anchor.
	 * @param next
	 *            Next sync anchor.
	 * @return Returned {@link ParentNode} of the Alert command.
	 */
	public static ParentNode newAlert(int code, String cmdID, String locUri, String remoteUri, String last, String next) {
		// last may be empty, as on a first sync with no earlier anchor; next must always be
		// present.
		if (isEmpty(cmdID) || isEmpty(next) || isEmpty(locUri) || isEmpty(remoteUri)) {
			throw new IllegalArgumentException("One or more empty/null parameters, cmdID=" + cmdID + ", next=" + next + ", targetURI=" + locUri + ", sourceURI=" + remoteUri);
		}

		// { Meta { Anchor { LastValue, NextValue } } }
		ParentNode anchor = newParent(SyncMLAttributes.Anchor, SyncMLAttributes.Last, last, SyncMLAttributes.Next, next);

		ParentNode node = new ParentNode(SyncMLCommands.Alert);
		node.append(newText(SyncMLAttributes.CmdID, cmdID));
		node.append(newText(SyncMLAttributes.Data, Integer.toString(code)));
		node.append(newParent(SyncMLAttributes.Item, newAddress(SyncMLAttributes.Target, locUri, null), newAddress(
				SyncMLAttributes.Source, remoteUri, null), newParent(SyncMLAttributes.Meta, anchor)));
		return node;
	}

	public static ParentNode newAlert(int code, String cmdID, String locUri, String remoteUri) {
		if (isEmpty(cmdID) || isEmpty(locUri) || isEmpty(remoteUri)) {
			throw new IllegalArgumentException();
		}

		ParentNode node = new ParentNode(SyncMLCommands.Alert);
		node.append(newText(SyncMLAttributes.CmdID, cmdID));
		node.append(newText(SyncMLAttributes.Data, Integer.toString(code)));
		node.append(newParent(SyncMLAttributes.Item, newAddress(SyncMLAttributes.Target, locUri, null), newAddress(
				SyncMLAttributes.Source, remoteUri, null)));
		return node;
	}

	/**
	 * Creates a "Status" command node.
	 * 
	 * @param cmdID
	 *            CommandID to assign to this status command.
	 * @param status
	 *            "Status" object to generate message from
	 * @return Returned {@link ParentNode} of the Status command.
	 */
	public static ParentNode newStatus(String cmdID, Status status) {
		if (isEmpty(cmdID) || (status == null)) {
			throw new IllegalArgumentException();
		}
		CommandIdentifier cmdIdentifier = status.getCommandIdentifier();

		// <Status> <CmdID/> <MsgRef/> <CmdRef/> <Cmd/> <TargetRef/> <SourceRef/> <Data/> </Status>
		ParentNode node = new ParentNode(SyncMLCommands.Status);

		node.append(newText(SyncMLAttributes.CmdID, cmdID));

		node.append(newText(SyncMLAttributes.MsgRef, cmdIdentifier.getMsgID()));
		node.append(newText(SyncMLAttributes.CmdRef, cmdIdentifier.getCmdID()));
		// The status carries no Cmd for unknown command names, as StatusFactory sets, so no name
		// text is given then.
		node.append(newText(SyncMLAttributes.Cmd, cmdIdentifier.getCmd() == null ? null : cmdIdentifier.getCmd().name()));
		node.append(newText(SyncMLAttributes.TargetRef, status.getTargetRef()));
		node.append(newText(SyncMLAttributes.SourceRef, status.getSourceRef()));
		node.append(newText(SyncMLAttributes.Data, Integer.toString(status.getErrorCode().code())));
		// status to an Alert may contain Item/Data/Next
		if ((cmdIdentifier.getCmd() == SyncMLCommands.Alert) && (status.getNext() != null)) {
			node.append(newParent(SyncMLAttributes.Item, newParent(SyncMLAttributes.Data, SyncMLAttributes.Next,
					status.getNext())));
		}

		return node;
	}

	/**
	 * Creates a "Put" of Device Info command node.
	 * 
	 * @param cmdID
	 *            Command ID of command.
	 * @param mimeType
	 *            MIME-type of inner device info objects.
	 * @param locUri
	 *            Location URI.
	 * @param devInf
	 *            A device info object.
	 * @return Returned {@link ParentNode} of the Put command.
	 * @throws SyncException
	 */
	public static ParentNode newDevInfPut(String cmdID, String mimeType, String locUri, byte[] devInf)
			throws SyncException {
		if (isEmpty(cmdID) || (devInf == null)) {
			throw new IllegalArgumentException();
		}

		// <Put> <CmdID>3</CmdID> <Meta> <Type>application/vnd.syncml-devinf+wbxml</Type> </Meta> <Item> <Source>
		// <LocURI>./SyncRoot/utv/1234</LocURI> </Source> <Data> ... </Data> </Item> </Put>
		ParentNode node = new ParentNode(SyncMLCommands.Put);
		node.append(newText(SyncMLAttributes.CmdID, cmdID));
		node.append(newParent(SyncMLAttributes.Meta, SyncMLAttributes.Type, mimeType));
		node.append(newParent(SyncMLAttributes.Item, newAddress(SyncMLAttributes.Source, locUri, null),
				newBinary(SyncMLAttributes.Data, devInf)));
		return node;
	}

	public static ParentNode newDevInfGet(String cmdID, String locUri) {
		if (isEmpty(cmdID) || isEmpty(locUri)) {
			throw new IllegalArgumentException();
		}

		// "<Get>" + "<CmdID>3</CmdID>" + "<Meta><Type xmlns='syncml:metinf'>application/vnd.syncml-devinf+wbxml</Type></Meta>"
		// + "<Item><Target><LocURI>./SyncRoot/utv/1234</LocURI></Target></Item>" + "</Get>"
		ParentNode node = new ParentNode(SyncMLCommands.Get);
		node.append(newText(SyncMLAttributes.CmdID, cmdID));
		node.append(newParent(SyncMLAttributes.Meta, SyncMLAttributes.Type, "application/vnd.syncml-devinf+wbxml"));
		node.append(newParent(SyncMLAttributes.Item, newAddress(SyncMLAttributes.Target, locUri, null)));
		return node;
	}

	/**
	 * Creates a "Sync" command node.
	 * 
	 * @param cmdID
	 *            CommandID of this sync command.
	 * @param locUri
	 *            Location Uri of the local node (client).
	 * @param remoteUri
	 *            Remote Uri of the remote node (server).
	 * @return Returned {@link ParentNode} of the Sync command.
	 */
	public static ParentNode newSync(String cmdID, String locUri, String remoteUri) {
		if (isEmpty(cmdID) || isEmpty(locUri) || isEmpty(remoteUri)) {
			throw new IllegalArgumentException();
		}

		return newParent(SyncMLCommands.Sync, newText(SyncMLAttributes.CmdID, cmdID), newAddress(
				SyncMLAttributes.Target, remoteUri, null), newAddress(SyncMLAttributes.Source, locUri, null));
	}

	/**
	 * Creates a "Delete" command node.
	 * 
	 * @param cmdID
	 *            CommandID of this delete command.
	 * @param locId
	 *            Id of item to delete.
	 * @return Returned {@link ParentNode} of the Delete command.
	 */
	public static ParentNode newDelete(String cmdID, String locId) {
		if (isEmpty(cmdID) || isEmpty(locId)) {
			throw new IllegalArgumentException();
		}

		ParentNode del = new ParentNode(SyncMLCommands.Delete);
		del.append(newText(SyncMLAttributes.CmdID, cmdID));
		del.append(newParent(SyncMLAttributes.Item, newAddress(SyncMLAttributes.Source, locId, null)));
		return del;
	}

	/**
	 * Creates a "Replace" command node
	 * 
	 * @param cmdID
	 *            CommandID of this replace command.
	 * @param item
	 *            The Item to generate a replace command from.
	 * @return Generated replace command
	 */
	public static ParentNode newReplace(String cmdID, Item item) {
		// The checks are split out again only to give a precise message for the first failed
		// condition.
		if (isEmpty(cmdID) || item == null || item.isDeleted() || item.getMimeType() == null || item.getId() == null) {

			if (isEmpty(cmdID)) {
				throw new IllegalArgumentException("Invalid CmdID, empty or null");
			}

			if (item == null) {
				throw new IllegalArgumentException("Invalid Item, null");
			}

			if (item.isDeleted()) {
				throw new IllegalArgumentException("Invalid Item, item is a Delete");
			}

			if (item.getMimeType() == null) {
				throw new IllegalArgumentException("Invalid Item, missing MIME-type");
			}

			if (item.getId() == null) {
				throw new IllegalArgumentException("Invalid Item, missing id");
			}

			throw new IllegalArgumentException();
		}

		BinaryNode data = DocumentUtil.asBinaryNode(item.getData());

		// The chunk must be nonempty and no larger than the declared total; with MoreData the
		// chunk is smaller and the total goes into Meta/Size.
		if (data != null && data.getCount() != 0 && data.getCount() <= item.getTotalSize()) {

			ParentNode meta = newParent(SyncMLAttributes.Meta, SyncMLAttributes.Type, item.getMimeType());
			// Size is sent only while more chunks follow, so a single complete item carries no
			// Size.
			if (item.isMoreData()) {
				meta.append(newText(SyncMLAttributes.Size, Integer.toString(item.getTotalSize())));
			}

			ParentNode node = new ParentNode(SyncMLCommands.Replace);
			node.append(newText(SyncMLAttributes.CmdID, cmdID));
			// newAddress returns null for an empty parent id, which leaves SourceParent out.
			node.append(newParent(SyncMLAttributes.Item, newAddress(SyncMLAttributes.Source, item.getId(), null),
					newAddress(SyncMLAttributes.SourceParent, item.getParentId(), null), meta, newBinary(
							SyncMLAttributes.Data, data), newFlag(SyncMLAttributes.MoreData, item.isMoreData())));

			return node;
		} else if (data == null) {
			throw new IllegalArgumentException("Invalid data, null");
		} else if (data.getCount() == 0) {
			throw new IllegalArgumentException("Invalid data, length is 0");
		} else if (data.getCount() > item.getTotalSize()) {
			throw new IllegalArgumentException("Invalid data, available data (" + data.getCount()
					+ "bytes) exceeds item size (" + item.getTotalSize() + "bytes)");
		}

		// Reached only if getTotalSize changes between calls, since the branches above cover every
		// other failure.
		throw new IllegalArgumentException();
	}

	/**
	 * Creates a "Results" command node.
	 * 
	 * @param cmdID
	 *            CommandID of this results command.
	 * @param correlator
	 *            CommandID of command that we are sending a Result to.
	 * @param mimeType
	 *            MIME-type of inner Item Data
	 * @param itemId
	 *            ID of Item
	 * @param itemData
	 *            Content data of item.
	 * @return Returned {@link ParentNode} of the Results command.
	 * @throws SAXException
	 * @throws IOException
	 */
	public static ParentNode newResults(String cmdID, CommandIdentifier correlator, String mimeType, String itemId,
			byte[] itemData) throws IOException, SAXException {
		if (isEmpty(cmdID) || correlator == null || mimeType == null || itemData == null || itemId == null) {
			throw new IllegalArgumentException();
		}

		ParentNode node = new ParentNode(SyncMLCommands.Results);
		node.append(newText(SyncMLAttributes.CmdID, cmdID));
		node.append(newText(SyncMLAttributes.MsgRef, correlator.getMsgID()));
		node.append(newText(SyncMLAttributes.CmdRef, correlator.getCmdID()));
		node.append(newParent(SyncMLAttributes.Meta, SyncMLAttributes.Type, mimeType));
		node.append(newText(SyncMLAttributes.TargetRef, itemId));

		node.append(newParent(SyncMLAttributes.Item, newAddress(SyncMLAttributes.Source, itemId, null),
				newBinary(SyncMLAttributes.Data, itemData)));
		return node;
	}

	/**
	 * Creates a "Map" command node.
	 * 
	 * @param cmdID
	 *            CommandID of this sync command.
	 * @param locUri
	 *            Location Uri of the local node (client).
	 * @param remoteUri
	 *            Remote Uri of the remote node (server).
	 * @param locId
	 *            Local Id of map item.
	 * @param remoteId
	 *            Remote Id of map item.
	 * @return Returned {@link ParentNode} of the Map command.
	 */
	public static ParentNode newMap(String cmdID, String locUri, String remoteUri, String locId, String remoteId) {
		if (isEmpty(cmdID) || isEmpty(locUri) || isEmpty(remoteUri) || isEmpty(locId) || isEmpty(remoteId)) {
			throw new IllegalArgumentException();
		}

		ParentNode node = new ParentNode(SyncMLCommands.Map);
		node.append(newText(SyncMLAttributes.CmdID, cmdID));
		node.append(newAddress(SyncMLAttributes.Target, remoteUri, null));
		node.append(newAddress(SyncMLAttributes.Source, locUri, null));
		node.append(newParent(SyncMLAttributes.MapItem, newAddress(SyncMLAttributes.Target, remoteId, null),
				newAddress(SyncMLAttributes.Source, locId, null)));
		return node;
	}

	/**
	 * Creates a new address node.
	 * 
	 * @param parent
	 *            The name of the parent node (e.g. Address of pertains to a "Source" or a "Target"-node?)
	 * @param locUri
	 *            URI of the address.
	 * @param locName
	 *            Name of the address.
	 * @return Returned address node. (Or null if parent is null or locUri is empty/null).
	 */
	public static ParentNode newAddress(Enum<?> parent, String locUri, String locName) {
		// Returning null lets callers pass optional addresses straight into newParent or append.
		if ((parent == null) || isEmpty(locUri)) {
			return null;
		}

		ParentNode address = new ParentNode(parent);
		address.append(newText(SyncMLAttributes.LocURI, locUri));
		address.append(newText(SyncMLAttributes.LocName, locName));
		return address;
	}

	/**
	 * Retrieves the "LocURI" text of a {@link DocumentNode}'s direct child.
	 * 
	 * @param parent
	 *            A {@link DocumentNode} of which we want to find the direct child.
	 * @param name
	 *            The enum {@link Enum} name of the child node.
	 * @return The LocURI text of the child.
	 */
	public static String getLocURI(DocumentNode<?> parent, Enum<?> name) {
		return getText(getDirectChild(parent, name), SyncMLAttributes.LocURI);
	}

	/**
	 * Method to create AuthenticationCredentials element. AuthenticationCredentials Element-Name: Cred, DTD type: authenticationCredential
	 * 
	 * @param userName
	 *            - user name to get encoded
	 * @param password
	 *            - password to get encoded
	 * @param type
	 *            - authentication type ("syncml:auth-basic" or "syncml:auth-md5")
	 * @param format
	 *            - authentication format
	 * @param nonceBytes
	 *            - nonce used by the MD5 digest authentication
	 * @return the credentials element (ParentNode) containing the encoded credentials, or null for an unknown type
	 */
	public static ParentNode createCred(String userName, String password, String type, String format, byte[] nonceBytes) {
		byte[] data = null;
		// type must match exactly; any other value, null included, yields no Cred element.
		if (SYNCML_AUTH_BASIC.equals(type)) {
			data = createBasicAuthenticationValue(userName, password);
		} else if (SYNCML_AUTH_MD5.equals(type)) {
			data = createMD5DigestAuthenticationValue(userName, password, nonceBytes);
		} else {
			Log.w(SyncMLUtil.TAG, "Failed to create Cred element due to invalid authentication type: " + type);
		}
		if (data == null) {
			return null;
		}
		return newParent(SyncMLAttributes.Cred, newParent(SyncMLAttributes.Meta,
				SyncMLAttributes.Type, type, SyncMLAttributes.Format, format), newBinary(SyncMLAttributes.Data, data));
	}

	/**
	 * This method is used to calculate the synchronization value for {@code MD5} authentication. <br>
	 * <br>
	 * Algorithm:<br>
	 * <br>
	 * 1. B64 of MD5 hash of the "username:password" string<br>
	 * 2. B64 of MD5 hash of: result of step 1, ":", nonce<br>
	 * 
	 * @param userName
	 *            - user name to get encoded
	 * @param password
	 *            - password to get encoded
	 * @param nonce
	 *            - nonce appended before the second hash
	 * @return the result of the calculation
	 */
	private static byte[] createMD5DigestAuthenticationValue(String userName, String password, byte[] nonce) {
		byte[] result = null;
		try {
			final MessageDigest md5 = MessageDigest.getInstance("md5");
			final ByteArrayOutputStream os = new ByteArrayOutputStream();

			// The first hash is Base64 encoded before being joined with ":" and the nonce; hashing
			// the raw digest would give a different value.
			os.write(Base64.encode(md5.digest(new StringBuilder(userName).append(':').append(password).toString()
					.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
			os.write(":".getBytes(StandardCharsets.UTF_8));
			// A null nonce still hashes "B64(...):" with nothing after the colon.
			if (nonce != null) {
				os.write(nonce);
			}
			// The same MessageDigest is reused; digest() resets it after the first call.
			result = Base64.encode(md5.digest(os.toByteArray()), Base64.NO_WRAP);
		} catch (NoSuchAlgorithmException | IOException e) {
			Log.w(SyncMLUtil.TAG, "Failed to create MD5 digest authentication due to: " + e.getMessage());
			return null;
		}
		return result;
	}

	/**
	 * This method is used to build the Basic-Authentication-Value.
	 * 
	 * @param userName
	 *            - user name to get encoded
	 * @param password
	 *            - password to get encoded
	 * @return byte[] containing Base64 of ["Username"]:["Password"]
	 * @see #createCred(String, String, String, String, byte[])
	 */
	private static byte[] createBasicAuthenticationValue(String userName, String password) {
		// NO_WRAP keeps the value on one line, since the Data element must not contain line
		// breaks.
		return Base64.encode(new StringBuilder(userName).append(':').append(password).toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

	}

	/**
	 * Checks whether an alert code is for initiating synchronization.
	 * 
	 * @param alertCode
	 * @return {@code true} if this is synchronization alert
	 */
	public static boolean isSynchronizationAlert(int alertCode) {
		// True only for 200 to 206 inclusive.
		return (alertCode > 199) && (alertCode < 207);
	}

}
