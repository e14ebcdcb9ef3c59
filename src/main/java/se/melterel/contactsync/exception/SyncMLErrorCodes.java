/*
 * Lists SyncML status numbers from 101 to 517, each paired with a human-readable description, and
 * offers lookup and classification helpers over them. A static map, built after the constants are
 * created, lets valueOf(int) turn a number back into its constant and rejects unknown numbers with
 * IllegalArgumentException. isError treats a missing value and anything above 299 except 508 as an
 * error, and isAuthentication picks out Ok, InvalidCredentials and MissingCredentials.
 * SyncException.Error takes most of its int codes from these constants through code().
 */
package se.melterel.contactsync.exception;

import java.util.HashMap;
import java.util.Map;

/**
 * SyncML status codes.
 */
public enum SyncMLErrorCodes {
    // 1xx
    InProgress(101, "In progress. The specified SyncML command is being carried out, but has not yet completed."),
    // 2xx
    Ok(200,"OK. The SyncML command completed successfully."),
    /**
     * Every 2xx constant, from Ok through AtomicRollbackOk, is below 300, so both isError
     * overloads return false for it.
     */
    ItemAdded(201,"Item added. The requested item was added."),
    Accepted(202, "Accepted for processing. The request to either run a remote execution of an application or to alert a user or application was successfully performed."),
    /**
     * The description holds a literal tab character after "by", which description() returns
     * unchanged; PaymentNeeded, Conflict and SizeMismatch carry one too.
     */
    NonAuthoritative(203, "Non-authoritative response. The request is being responded to by\tan entity other than the one targeted. " +
            "The response is only to be returned when the request would have been resulted in a 200 response " +
            "code from the authoritative target."),
    NoContent(204, "No content. The request was successfully completed but no data is being returned. The response code " +
            "is also returned in response to a Get when the target has no content."),
    ResetContent(205, "Reset content. The source SHOULD update their content. The originator of " +
            "the request is being told that their content SHOULD be synchronized to " +
            "get an up to date version."),
    PartialContent(206, "Partial content. The response indicates that only part of the " +
            "command was completed. If the remainder of the command can be " +
            "completed later, then when completed another appropriate completion " +
            "request status code SHOULD be created."),
    ResolvedWithMerge(207, "Conflict resolved with merge. The response indicates that the request " +
            "created a conflict; which was resolved with a merge of the " +
            "client and server instances of the data. The response includes " +
            "both the Target and Source URLs in the Item of the Status. In addition, " +
            "a Replace command is returned with the merged data."),
    ResolvedClientWins(208, "Conflict resolved with client\u2019s command \"winning\". The response " +
            "indicates that there was an update conflict; which was resolved by " +
            "the client command winning."),
    ResolvedDuplicate(209, "Conflict resolved with duplicate. The response indicates that the request " +
            "created an update conflict; which was resolved with a duplication of " +
            "the client\u2019s data being created in the server database. The response " +
            "includes both the target URI of the duplicate in the Item of the Status. In " +
            "addition, in the case of a two-way synchronization, an Add command is " +
            "returned with the duplicate data definition."),
    DeleteNoArchive(210, "Delete without archive. The response indicates that the requested data " +
            "was successfully deleted, but that it was not archived prior to " +
            "deletion because this OPTIONAL feature was not supported by the " +
            "implementation."),
    ItemNotDeleted(211, "Item not deleted. The requested item was not found. It could have been previously deleted."),
    /**
     * isAuthentication returns false for 212; it returns true only for Ok, InvalidCredentials and
     * MissingCredentials.
     */
    AuthenticationAccepted(212, "Authentication accepted. No further authentication is needed for " +
            "the remainder of the synchronization session. This response " +
            "code can only be used in response to a request in which the " +
            "credentials were provided."),
    ChunkedItemAccepted(213, "Chunked item accepted and buffered."),
    /**
     * 214 is below 300 and so not an error for isError, unlike FailureOperationCancelled (514),
     * whose description also speaks of cancellation but which lies above 299.
     */
    OperationCancelled(214, "Operation cancelled. The SyncML command completed successfully, but no more commands will be processed within the session."),
    NotExecuted(215, "Not executed. A command was not executed, as a result of user interaction and user chose not to accept the choice."),
    /**
     * 216 counts as success; AtomicRollbackFailed uses 516, which SyncException.Error reports as
     * SyncMLErr516.
     */
    AtomicRollbackOk(216, "Atomic roll back OK. A command was inside Atomic element and Atomic failed. This command was rolled back successfully."),

    // 3xx
    MultipleChoices(300, "Multiple choices. The requested target is one of a number of multiple alternatives requested target. The alternative SHOULD also be returned in " +
            "the Item element type in the Status.") ,
    /**
     * Every 3xx constant, MultipleChoices through UseProxy, is above 299 and so counts as an error
     * for isError, and SyncException.Error has no SyncMLErr constant for any of them, so
     * getGenericError gives Unspecified.
     */
    MovedPermanently(301, "Moved permanently. The requested target has a new " +
            "URI. The new URI SHOULD also be returned in the Item element type " +
            "in the Status."),
    Found(302, "Found. The requested target has temporarily moved to a " +
            "different URI. The original URI SHOULD continue to be used. The URI " +
            "of the temporary location SHOULD also be returned in the Item " +
            "element type in the Status. The requestor SHOULD confirm the " +
            "identity and authority of the temporary URI to act on behalf of the " +
            "original target URI."),
    SeeOther(303, "See other. The requested target can be found at " +
            "another URI. The other URI SHOULD be returned in the Item element " +
            "type in the Status."),
    NotModified(304, "Not modified. The requested SyncML command was not " +
            "executed on the target. This is an additional response that can be added " +
            "to any of the other Redirection response codes."),
    UseProxy(305, "Use proxy. The requested target MUST be accessed through " +
            "the specified proxy URI. The proxy URI SHOULD also be returned in " +
            "the Item element type in the Status."),
    // 4xx
    BadRequest(400, "Bad request. The requested command could not be " +
            "performed because of malformed syntax in the command. The " +
            "malformed command MAY also be returned in the Item element type " +
            "in the Status."),
    /**
     * One of the three codes for which isAuthentication returns true;
     * SyncException.Error.AuthenticationFailed and SyncMLErr401 both take 401 from it.
     */
    InvalidCredentials(401, "Invalid credentials. The requested command failed " +
            "because the requestor MUST provide proper authentication. If the " +
            "property type of authentication was presented in the original request, " +
            "then the response code indicates that the requested command has been " +
            "refused for those credentials."),
    PaymentNeeded(402, "Payment needed. The requested command failed because proper\t" +
            "payment is needed. This version of SyncML does not standardize " +
            "the payment mechanism."),
    Forbidden(403, "Forbidden. The requested command failed, but the " +
            "recipient understood the requested command. Authentication will not " +
            "help and the request SHOULD NOT be repeated. If the recipient wishes " +
            "to make public why the request was denied, then a description MAY be " +
            "specified in the Item element type in the Status. If the recipient does " +
            "not wish to make public why the request was denied then the response " +
            "code 404 MAY be used instead."),
    NotFound(404, "Not found. The requested target was not found. No " +
            "indication is given as to whether this is a temporary or permanent " +
            "condition. The response code 410 SHOULD be used when the condition " +
            "is permanent and the recipient wishes to make this fact public. This " +
            "response code is also used when the recipient does not want to make " +
            "public the reason for why a requested command is not allowed or when " +
            "no other response code is appropriate."),
    NotAllowed(405, "Command not allowed. The requested command is not " +
            "allowed on the target. The recipient SHOULD return the allowed " +
            "command for the target in the Item element type in the Status."),
    OptionalNotSupported(406, "Optional feature not supported. The requested " +
            "command failed because an OPTIONAL feature in the request was " +
            "not supported. The unsupported feature SHOULD be specified by " +
            "the Item element type in the Status."),
    /**
     * Also accepted by isAuthentication; SyncException.Error.AuthenticationRequired and
     * SyncMLErr407 both take 407 from it.
     */
    MissingCredentials(407, "Missing credentials. This response code is similar " +
            "to 401 except that the response code indicates that the originator " +
            "MUST first authenticate with the recipient. The recipient SHOULD " +
            "also return the suitable challenge in the Chal element type in the Status."),
    RequestTimeout(408, "Request timeout. An expected message was not " +
            "received within the REQUIRED period of time. The request can be " +
            "repeated at another time. The RespURI can be used to specify the " +
            "URI and optionally the date/time after which the originator can " +
            "repeat the request. See RespURI for details."),
    Conflict(409, "Conflict. The requested failed because of an update " +
            "conflict between the client and server versions of the data. Setting " +
            "of the conflict resolution policy is outside the scope of this version " +
            "of SyncML. However, identification of conflict resolution performed,\t" +
            "if any, is within the scope."),
    Gone(410, "Gone. The requested target is no longer on the recipient and " +
            "no forwarding URI is known."),
    SizeRequired(411, "Size REQUIRED. The requested command MUST be accompanied " +
            "by byte size or length information in the Meta element type."),
    Incomplete(412, "Incomplete command. The requested command failed on the " +
            "recipient because it was incomplete or incorrectly formed. The " +
            "recipient SHOULD specify the portion of the command that was " +
            "incomplete or incorrect in the Item element type in the Status."),
    EntityTooLarge(413, "Request entity too large. The recipient is refusing to " +
            "perform the requested command because the requested item is larger " +
            "than the recipient is able or willing to process. If the condition is " +
            "temporary, the recipient SHOULD also include a Status with the " +
            "response code 418 and specify a RespURI with the response URI and " +
            "optionally the date/time that the command SHOULD be repeated."),
    URITooLong(414, "URI too long. The requested command failed " +
            "because the target URI is too long for what the recipient is able or " +
            "willing to process. This response code is seldom encountered, but " +
            "is used when a recipient perceives that an intruder might be " +
            "attempting to exploit security holes or other defects in order to " +
            "threaten the recipient."),
    /**
     * Supplies 415 to both StoreMalformedItemReceived and SyncMLErr415, so those two report the
     * same code with weights 20 and 9999.
     */
    UnsupportedMediaType(415, "Unsupported media type or format. The " +
            "unsupported content type or format SHOULD also be identified in the " +
            "Item element type in the Status."),
    RequestedSizeTooBig(416, "Requested size too big. The request failed because the specified " +
            "byte size in the request was too big."),
    RetryLater(417, "Retry later. The request failed at this time and the " +
            "originator SHOULD retry the request later. The recipient SHOULD " +
            "specify a RespURI with the response URI and the date/time that the " +
            "command SHOULD be repeated."),
    AlreadyExists(418, "Already exists. The requested Put or Add command failed " +
            "because the target already exists."),
    ResolvedServerWins(419, "Conflict resolved with server data. The response indicates that the " +
            "client request created a conflict; which was resolved by the server " +
            "command winning. The normal information in the Status SHOULD be " +
            "sufficient for the client to \"undo\" the resolution, if it is desired."),
    DeviceFull(420, "Device full. The response indicates that the recipient has no " +
            "more storage space for the remaining synchronization data. The " +
            "response includes the remaining number of data that could not be " +
            "returned to the originator in the Item of the Status."),
    UnknownSearchGrammar(421, "Unknown search grammar. The requested command " +
            "failed on the server because the specified search grammar was not " +
            "known. The client SHOULD re-specify the search using a known search grammar."),
    BadCGIScript(422, "Bad CGI Script. The requested command failed on the server " +
            "because the CGI scripting in the LocURI was incorrectly formed. " +
            "The client SHOULD re-specify the portion of the command that was " +
            "incorrect in the Item element type in the Status."),
    SoftDeleteConflict(423, "Soft-delete conflict. The requested command failed because the " +
            "\"Soft Deleted\" item was previously \"Hard Deleted\" on the server."),
    SizeMismatch(424, "Size mismatch. The chunked object was received, but the size of the " +
            "received object did not match the size declared within the first\t" +
            "chunk."),
    PermissionDenied(425, "Permission Denied. The requested command failed because the sender " +
            "does not have adequate access control permissions (ACL) on the recipient."),
    PartialItemNotAccepted(426, "Partial item not accepted. Receiver of status code MAY resend the whole item in next package."),
    ItemNotEmpty(427, "Item Not empty. Parent cannot be deleted since it contains children."),
    /**
     * 428 is the highest 4xx number here; nothing is defined for 429 to 499, so valueOf throws for
     * them while isError still returns true.
     */
    MoveFailed(428, "Move Failed."),

    // 5xx
    Failed(500, "Command failed. The recipient encountered an unexpected " +
            "condition which prevented it from fulfilling the request"),
    /**
     * Failed (500), just above, is the most shared code: Unspecified, ServerError, StoreFailed and
     * SyncMLErr500 all take it; 501 here goes to AuthenticationUnknown and SyncMLErr501.
     */
    NotImplemented(501, "Command not implemented. The recipient does not " +
            "support the command REQUIRED to fulfill the request. This is the " +
            "appropriate response when the recipient does not recognize the " +
            "requested command and is not capable of supporting it for any resource."),
    BadGateway(502, "Bad gateway. The recipient, while acting as a gateway " +
            "or proxy, received an invalid response from the upstream recipient " +
            "it accessed in attempting to fulfill the request."),
    ServiceUnavailable(503, "Service unavailable. The recipient is currently unable to handle " +
            "the request due to a temporary overloading or maintenance of the " +
            "recipient. The implication is that this is a temporary condition; " +
            "which will be alleviated after some delay. The recipient SHOULD " +
            "specify the URI and date/time after which the originator SHOULD " +
            "retry in the RespURI in the response."),
    /**
     * SyncException.Error.StoreRequired and SyncMLErr504 both take 504 from here.
     */
    GatewayTimeout(504, "Gateway timeout. The recipient, while acting as a gateway " +
            "or proxy, did not receive a timely response from the upstream " +
            "recipient specified by the URI (e.g. HTTP, FTP, LDAP) or some " +
            "other auxiliary recipient (e.g. DNS) it needed to access in " +
            "attempting to complete the request."),
    /**
     * SyncException.Error.ServerErrorUnsupportedVersion and SyncMLErr505 both take 505 from here.
     */
    DTDVersionUnsupported(505, "DTD Version not supported. The recipient does not support or " +
            "refuses to support the specified version of SyncML DTD used in " +
            "the request SyncML Message. The recipient MUST include the " +
            "versions it does support in the Item element type in the Status."),
    ProcessingError(506, "Processing error. An application error occurred while processing " +
            "the request. The originator SHOULD retry the request. The RespURI " +
            "can contain the URI and date/time after which the originator can " +
            "retry the request."),
    AtomicFailed(507, "Atomic failed. The error caused all SyncML commands within an Atomic " +
            "element type to fail."),
    /**
     * 508 is the only number above 299 that isError does not treat as an error, because both
     * overloads exclude it by name.
     */
    RefreshRequired(508, "Refresh REQUIRED. An error occurred that necessitates a refresh " +
            "of the current synchronization state of the client with the server. " +
            "Client is requested to initiate the session type specified in the " +
            "server\u2019s ALERT (which is included in the same package as the " +
            "Status 508). The only valid values for this ALERT are either a " +
            "slow sync (201) or a refresh with the server."),
    /**
     * There is no constant for 509, so valueOf(509) throws and
     * SyncException.Error.getGenericError(509) gives Unspecified.
     */
    DataStoreFailure(510, "Data store failure. An error occurred while processing the request. " +
            "The error is related to a failure in the recipient data store."),
    ServerFailure(511, "Server failure. A severe error occurred in the server while " +
            "processing the request. The originator SHOULD NOT retry the request."),
    SynchronizationFailed(512, "Synchronization failed. An application error occurred during the " +
            "synchronization session. The originator SHOULD restart the " +
            "synchronization session from the beginning."),
    /**
     * SyncException.Error.ServerErrorUnsupportedProtocol and SyncMLErr513 both take 513 from here.
     */
    ProtocolVersionNotSupported(513, "Protocol Version not supported. The recipient does not support or " +
            "refuses to support the specified version of the SyncML " +
            "Synchronization Protocol used in the request SyncML Message. The " +
            "recipient MUST include the versions it does support in the Item " +
            "element type in the Status."),
    /**
     * The numbers jump from 514 to 516 in the list, so valueOf(515) throws even though
     * SyncException.Error.StoreError reports 515.
     */
    FailureOperationCancelled(514,"Operation cancelled. The SyncML command was not completed successfully, since the operation was already cancelled before processing the command. " +
            "The originator SHOULD repeat the command in the next session."),
    AtomicRollbackFailed(516, "Atomic roll back failed. Command was inside Atomic element and Atomic failed. This command was not rolled back successfully. " +
            "Server SHOULD take action to try to recover client back into original state."),
    /**
     * 517 is the highest number defined; the lone semicolon on the next line ends the constant
     * list.
     */
    AtomicResponseTooLarge(517, "Atomic response too large to fit. The response to an atomic command was too large to fit in a single message.")
    ;

    /**
     * Index from number to constant. It is filled in a static block rather than in the constructor
     * because an enum constructor may not read a non-constant static field of its own enum; by the
     * time the block runs, every constant exists.
     */
    private final static Map<Integer, SyncMLErrorCodes> err = new HashMap<Integer, SyncMLErrorCodes>();

    static {
        // Every number in the list is unique, so put never overwrites an entry and the map ends
        // with exactly one entry per constant.
        for(final SyncMLErrorCodes e : values()) {
            err.put(e.errorCode, e);
        }
    }
    /**
     * Status number returned by code() and used as this constant's key in err.
     */
    private final int errorCode;
    /**
     * Text returned unchanged by description(); it may contain tab characters and non-ASCII
     * quotation marks.
     */
    private final String msg;

    /**
     * Runs once per constant during class initialization, before the static block fills err.
     */
    SyncMLErrorCodes(final int errorCode, final String msg) {
        this.errorCode = errorCode;
        this.msg = msg;
    }

    /**
     * Returns the raw number; SyncException.Error's constructor calls this to copy the code into
     * its own int field.
     */
    public final int code() {
        return errorCode;
    }

    public final String description() {
        return msg;
    }

    /**
     * Overloads the compiler-generated valueOf(String), which looks up by constant name; this one
     * looks up by number, e.g. valueOf(404) returns NotFound and valueOf(509) throws
     * IllegalArgumentException with the message "509". It never returns null.
     */
    public final static SyncMLErrorCodes valueOf(final int errorCode) {
        // errorCode is boxed for the lookup, and HashMap.get returns null for an absent key, which
        // the check below turns into an exception.
        final SyncMLErrorCodes result = err.get(errorCode);
        if(null == result) {
            throw new IllegalArgumentException(String.valueOf(errorCode));
        }

        return result;
    }

    /**
     * A null argument counts as an error. Otherwise the rule is a code above 299 that is not 508:
     * Ok (200) gives false, MovedPermanently (301) gives true and RefreshRequired (508) gives
     * false.
     */
    public static boolean isError(final SyncMLErrorCodes errorCode) {
        // The null test comes first, so code() is never called on null.
        return null == errorCode || (errorCode.code() > 299 && errorCode.code() != 508);
    }

    /**
     * Applies the same rule to a raw number, so numbers with no constant work too: 509 gives true
     * and 150 gives false. Both overloads take a reference type, so a call with a bare null
     * literal is ambiguous and needs a cast to compile.
     */
    public static boolean isError(final Integer errorCode) {
        // The null test must come before the comparisons, which unbox errorCode and would throw
        // NullPointerException on null.
        return null == errorCode || (errorCode > 299 && errorCode != 508);
    }

    /**
     * Returns true for Ok, InvalidCredentials and MissingCredentials, and false for null and every
     * other constant, AuthenticationAccepted included.
     */
    public static boolean isAuthentication(final SyncMLErrorCodes errorCode) {
        boolean result = false;
        // Needed because a switch on a null enum reference throws NullPointerException.
        if(null != errorCode) {
            // There is no default branch, so any constant not listed skips the switch and result
            // stays false.
            switch(errorCode) {
                // These three labels fall through to a single shared assignment.
                case Ok :
                case InvalidCredentials:
                case MissingCredentials:
                    result = true;
                    break;
            }
        }

        return result;
    }

}
