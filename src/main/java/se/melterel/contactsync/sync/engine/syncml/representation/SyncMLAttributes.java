package se.melterel.contactsync.sync.engine.syncml.representation;

/**
 * SyncML attribute names
 */
public enum SyncMLAttributes {

    /**
     * Constants double as element names; ParentNode and TextNode use name() as the node name, so
     * renaming a constant changes the written element.
     */
    Archive,    //    Present if data item (contact) is archived.  If not present, data item is not archived.
	Chal,       //    Presence of a challenge.
	Cmd,        //    Command specifier
	CmdID,      //    Command identifier
	CmdRef,     //    Command reference
	Cred,       //    Presence of a credential.
	Data,       //    A particular data body, e.g., in a <Results>.
	Final,      //    There is no response data following.
	Item,
	Lang,
	LocName,
	LocURI,
	MapItem,
	Meta,
	MsgID,      //    SyncML message identifier
	MsgRef,     //    SyncML message reference
	NoResp,     //    No response expected to a status.
	NoResults,  //    No results returned for a <Get> or <Put> command.
	RespURI,    //    Target for a message response; may appear in <Alert> and <SyncHdr>
	SessionID,
	SftDel,     //    Soft delete
	Source,
	SourceRef,
	SyncBody,
	SyncML,
	Target,
	TargetRef,
	VerDTD,
	VerProto,
	NumberOfChanges,
	MoreData,
	Field,      //    Field attribute
	Filter,
	Record,
	FilterType,
	SourceParent,
	TargetParent,
	Anchor,
	EMI,
	Format,
	FreeID,
	FreeMem,
	Last,
	Mark,
	MaxMsgSize,
	Mem,
	MetInf,
	Next,
	NextNonce,
	SharedMem,
	Size,
	Type,
	Version,
	MaxObjSize,
	FieldLevel
}
