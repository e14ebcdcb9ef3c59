package se.melterel.contactsync.sync.rpc;

import se.melterel.contactsync.exception.SyncMLErrorCodes;

/**
 * Names of the error codes a sync reports through ISyncCallback.onSynchronizationError: transport
 * (0x10...), session (0x20...), server status (0x21000000 | status), database (0x40...) and store
 * status (0x41000000 | status).
 */
public final class ErrorCodes {

    private ErrorCodes() {
    }

    /**
     * Exact codes are matched first; anything else is tried against the two status families, and
     * the result is never null.
     */
    public static String getErrorAsString(int code) {
        switch (code) {
            case 0x10000001: return "TRANSPORT_NO_NETWORK";
            case 0x10000003: return "TRANSPORT_ERROR";
            case 0x10000004: return "TRANSPORT_URI_MALFORMED";
            case 0x10000005: return "TRANSPORT_UNKNOWN_HOST";
            case 0x10000006: return "TRANSPORT_SSL_ERROR";
            case 0x10000007: return "TRANSPORT_REDIRECT";
            case 0x20000001: return "SESSION_STORE_REQUIRED";
            case 0x20000002: return "SESSION_STORE_FAILED";
            case 0x20000003: return "SESSION_REPRESENTATION_ERROR";
            case 0x20000004: return "SESSION_DATABASE_ERROR";
            case 0x20000005: return "SESSION_DATABASE_FULL";
            case 0x20000006: return "SESSION_DATABASE_CORRUPT";
            case 0x20000007: return "SESSION_INTERNAL_ERROR";
            case 0x20000008: return "SESSION_CANCELLED";
            case 0x20000009: return "SESSION_SUSPENDED";
            case 0x40000001: return "DATABASE_STORE_ERROR";
            default:
                break;
        }
        // The low 16 bits carry the status. For example, 0x21000194 gives status 0x194, which is
        // 404.
        int status = code & 0x0000FFFF;
        // The high 16 bits pick the family. A family other than server or store status falls
        // through to UNKNOWN.
        if ((code & 0xFFFF0000) == 0x21000000) {
            return "SERVER_STATUS_" + statusName(status);
        }
        if ((code & 0xFFFF0000) == 0x41000000) {
            return "STORE_STATUS_" + statusName(status);
        }
        // For example, 0x30000000 yields UNKNOWN_0x30000000. toHexString drops leading zeros, so
        // 0x1 yields UNKNOWN_0x1.
        return "UNKNOWN_0x" + Integer.toHexString(code);
    }

    private static String statusName(int status) {
        try {
            return status + "_" + SyncMLErrorCodes.valueOf(status).name();
        } catch (IllegalArgumentException e) {
            return String.valueOf(status);
        }
    }
}
