package se.melterel.contactsync.sync.engine.syncml.builder;

import se.melterel.contactsync.exception.SyncMLErrorCodes;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentUtil;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;

/**
 * Evaluates document sub nodes in order to create a corresponding "Status" response of the provided command.
 * 
 * 
 */
public class StatusFactory {

	private static final String SYNCHDR_CMDID = "0";

	/**
	 * Creates a "Status" response for the provided command node.
	 * 
	 * @param code
	 *            Error code of the status, or null for 200.
	 * @param msgID
	 *            MsgID referenced by the status.
	 * @param command
	 *            The command node the status responds to.
	 * @param syncHdr
	 *            Node whose source/target info takes precedence over the command's.
	 * @return "Status"
	 */
	public static Status fromCommand(SyncMLErrorCodes code, String msgID, ParentNode command, DocumentNode<?> syncHdr) {
		if (command == null) {
			throw new IllegalArgumentException();
		}

		Status rsp = new Status();

		CommandIdentifier cmdID = rsp.getCommandIdentifier();

		// the first node providing source/target info is used, the command's info only as fallback
		setURIRef(syncHdr, rsp); // SyncHdr source/target info
		setURIRef(command, rsp); // Cmd source/target info

		if (null != code) {
			rsp.setErrorCode(code);
		} else {
			rsp.setErrorCode(SyncMLErrorCodes.Ok);
		}

		// Unknown command names throw from valueOf; they give a null Cmd instead of failing the
		// status.
		try {
			cmdID.setCmd(SyncMLCommands.valueOf(command.getName()));
		} catch (IllegalArgumentException e) {
			cmdID.setCmd(null);
		}

		cmdID.setMsgID(msgID);
		cmdID.setCmdID(DocumentUtil.getText(command, SyncMLAttributes.CmdID));
		// A Cmd of SyncHdr replaces the given msgID and the command's CmdID, since a SyncHdr
		// carries no CmdID of its own.
		if (cmdID.getCmd() == SyncMLCommands.SyncHdr) {
			// a SyncHdr status references CmdID "0" and the MsgID of the SyncHdr itself
			cmdID.setMsgID(DocumentUtil.getText(command, SyncMLAttributes.MsgID));
			cmdID.setCmdID(SYNCHDR_CMDID);
		}
		// NoResp is taken from the presence of the element alone, not from its content.
		rsp.setNoResp(DocumentUtil.getDirectChild(command, SyncMLAttributes.NoResp) != null);
		return rsp;
	}

	private static void setURIRef(DocumentNode<?> node, Status rsp) {
		if (rsp.getSourceRef() == null && rsp.getTargetRef() == null) {
			rsp.setSourceRef(DocumentUtil.getText(DocumentUtil.getFirstChild(node, SyncMLAttributes.Source), SyncMLAttributes.LocURI));
			rsp.setTargetRef(DocumentUtil.getText(DocumentUtil.getFirstChild(node, SyncMLAttributes.Target), SyncMLAttributes.LocURI));
		}
	}

}
