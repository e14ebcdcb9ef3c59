/*
 * Turns engine events into calls on an AbstractISyncCallbackList, passing an empty first string
 * each time and the fixed id -1 wherever an id is taken. Every kind of failure is reduced to a
 * level from ErrorLevels and an integer code, then passed to onError, which notifies the
 * registered SyncMLErrorListener objects and then the callback list. The top hex digit groups the
 * codes: 0x1 for transport, 0x2 for session and 0x4 for store. 0x01000000 is added when the low
 * bits carry a SyncML status code.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteFullException;
import android.text.TextUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLException;

import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.exception.SyncMLErrorCodes;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.listener.AbstractISyncCallbackList;

/**
 * Maps events from SyncML engine to an <code>AbstractISyncCallbackList</code>.
 */
public class SyncMLListenerAdapter implements SyncMLListener {

    private final AbstractISyncCallbackList mCallbackList;
    /**
     * Guarded by this instance's monitor; both adding listeners and the notification loop
     * synchronize on it.
     */
    private final List<SyncMLErrorListener> mErrorListeners = new ArrayList<>();

    /**
     * Passed as the database id in every callback that takes one.
     */
    private static final Long DATABASE_ID = -1L;

    public SyncMLListenerAdapter(AbstractISyncCallbackList list) {
        super();
        mCallbackList = list;
    }

    @Override
    public AbstractISyncCallbackList getCallbackList() {
        return mCallbackList;
    }

    @Override
    public void addErrorListener(SyncMLErrorListener listener) {
        // Null listeners are ignored, so the loop in onError never meets one.
        if (listener != null) {
            synchronized (this) {
                mErrorListeners.add(listener);
            }
        }
    }

    @Override
    public void onError(int level, int code, boolean isSevere, long entityId) {
        // Only the error listeners are notified under the lock; the callback list is called after
        // it is released.
        synchronized (this) {
            for (SyncMLErrorListener listener : mErrorListeners) {
                listener.onError(level, code, entityId);
            }
        }
        mCallbackList.onSynchronizationError("", level, code, true, DATABASE_ID);
    }

    @Override
    public void onInternalError(Throwable e) {
        // A SyncException goes through the detailed mapping in onSessionError. Other throwables
        // get session-level codes: SQLiteFullException gives 0x20000005, a corrupt database
        // 0x20000006, any other SQLite error 0x20000004, and anything else 0x20000007.
        if (e instanceof SyncException) {
            onSessionError((SyncException) e);
        } else {
            if (e instanceof SQLiteException) {
                int code = e instanceof SQLiteFullException ? 0x20000005
                        : e instanceof SQLiteDatabaseCorruptException ? 0x20000006
                            : 0x20000004;
                onError(ErrorLevels.LEVEL_SESSION, code, true, DATABASE_ID);
            } else {
                onError(ErrorLevels.LEVEL_SESSION, 0x20000007, true, DATABASE_ID);
            }
        }
    }

    @Override
    public void onItemReceived(int type) {
        // Each call reports exactly one item, so counts build up one event per item.
        mCallbackList.onItemsReceived("", type, 1, DATABASE_ID);
    }

    @Override
    public void onItemSent(int type) {
        mCallbackList.onItemsSent("", type, 1, DATABASE_ID);
    }

    @Override
    public void onMessage(DocumentNode<?> message) {
        // TextUtils.isEmpty treats null as empty, so neither null nor blank text is forwarded.
        String text = DocumentNode.asString(message);
        if (!TextUtils.isEmpty(text)) {
            mCallbackList.onMessage("", text);
        }
    }

    @Override
    public void onNumberClientChanges(int itemCount) {
        mCallbackList.onNumberClientChanges("", itemCount, DATABASE_ID);
    }

    @Override
    public void onNumberOfChanges(int itemCount) {
        mCallbackList.onNumberOfChanges("", itemCount, DATABASE_ID);
    }

    @Override
    public void onSessionEnded(boolean success) {
        mCallbackList.onSynchronizationStop("", success);
    }

    
    @Override
    public void onSessionError(SyncException e) {
        // Server-side conditions become 0x21000000 OR'd with the matching SyncML status code,
        // local conditions use fixed 0x2 or 0x1 values, and store problems use the DATABASE level.
        int code, level;
        SyncException.Error error = e.getError();
        // An exception without an error is treated as an unknown internal failure, code
        // 0x20000007.
        if (error == null) {
            code = 0x20000007;
            level = ErrorLevels.LEVEL_SESSION;
        } else {
            switch (error) {
                case ServerErrorUnsupportedProtocol:
                    code = 0x21000000 | SyncMLErrorCodes.ProtocolVersionNotSupported.code();
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case ServerErrorUnsupportedVersion:
                    code = 0x21000000 | SyncMLErrorCodes.DTDVersionUnsupported.code();
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case ServerBusy:
                    code = 0x21000000 | SyncMLErrorCodes.InProgress.code();
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case Aborted:
                    code = 0x20000008;
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case Suspended:
                    code = 0x20000009;
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case TransportError:
                    code = 0x10000003;
                    level = ErrorLevels.LEVEL_TRANSPORT;
                    break;
                case TransportURIMalformed:
                    code = 0x10000004;
                    level = ErrorLevels.LEVEL_TRANSPORT;
                    break;
                case TransportRedirect:
                    code = 0x10000007;
                    level = ErrorLevels.LEVEL_TRANSPORT;
                    break;
                case AuthenticationFailed:
                    code = 0x21000000 | SyncMLErrorCodes.InvalidCredentials.code();
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case AuthenticationRequired:
                    code = 0x21000000 | SyncMLErrorCodes.MissingCredentials.code();
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case AuthenticationUnknown:
                    code = 0x21000000 | SyncMLErrorCodes.Forbidden.code();
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case StoreError:
                    code = 0x40000001;
                    level = ErrorLevels.LEVEL_DATABASE;
                    break;
                case StoreRequired:
                    code = 0x20000001;
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case StoreFailed:
                    code = 0x20000002;
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                case StoreMalformedItemReceived:
                    code = 0x41000000 | SyncMLErrorCodes.UnsupportedMediaType.code();
                    level = ErrorLevels.LEVEL_DATABASE;
                    break;
                case RepresentationError:
                    code = 0x20000003;
                    level = ErrorLevels.LEVEL_SESSION;
                    break;
                default:
                    // Unlisted errors whose own code is at least the MultipleChoices status are
                    // passed on as server statuses; for example, an error code of 500 that passes
                    // this check yields 0x21000000 | 0x1F4 = 0x210001F4.
                    if (error.getCode() >= SyncMLErrorCodes.MultipleChoices.code()) {
                        code = 0x21000000 | error.getCode();
                        level = ErrorLevels.LEVEL_SESSION;
                    } else {
                        code = 0x20000007;
                        level = ErrorLevels.LEVEL_SESSION;
                    }
            }
        }
        onError(level, code, true, DATABASE_ID);
    }

    @Override
    public void onSessionStarted() {
        mCallbackList.onSynchronizationStart("");
    }

    @Override
    public void onStoreError(int code) {
        // A status accepted by isError keeps its value under the 0x41000000 store prefix, so 404
        // would become 0x41000194; any other code collapses to the generic 0x40000001. Store
        // errors are passed with isSevere false.
        if (SyncMLErrorCodes.isError(code)) {
            code |= 0x41000000;
        } else {
            code = 0x40000001;
        }
        onError(ErrorLevels.LEVEL_DATABASE, code, false, DATABASE_ID);
    }

    @Override
    public void onStoreSessionEnded() {
        mCallbackList.onDatabaseSynchronizationEnd("", DATABASE_ID);
    }

    @Override
    public void onStoreSessionStarted() {
        mCallbackList.onDatabaseSynchronizationStart("", DATABASE_ID);
    }

    @Override
    public void onTransportError(IOException e) {
        int code;
        // Three IOException subclasses get their own transport codes; anything else, including a
        // plain IOException, maps to 0x10000003, the same code onSessionError uses for
        // TransportError.
        if (e instanceof MalformedURLException) {
            code = 0x10000004;
        } else if (e instanceof UnknownHostException) {
            code = 0x10000005;
        } else if (e instanceof SSLException) {
            code = 0x10000006;
        } else {
            code = 0x10000003;
        }
        onError(ErrorLevels.LEVEL_TRANSPORT, code, true, DATABASE_ID);
    }

}
