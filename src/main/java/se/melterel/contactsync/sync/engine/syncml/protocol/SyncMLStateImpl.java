/*
 * Drives the client side of a SyncML session as a state machine kept in the SyncMLSession. After
 * each server response, onResponseRead advances the state when the server set Final and persists
 * or clears the sync anchor on FINISHED. For each outgoing message, onRequestWritten writes the
 * SyncHdr and opens SyncBody, then writes Status, Map and Results replies to the server, then the
 * commands for the current state. Those commands are device-information exchange plus the sync
 * Alert, the Sync with Replace/Delete items chunked across messages, the closing Final, or an
 * interrupt Alert. Writes are mostly committed at once so the writer's byte count stays current.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import android.util.Log;

import java.io.IOException;
import java.util.Iterator;

import org.xml.sax.SAXException;

import se.melterel.contactsync.commons.Pair;
import se.melterel.contactsync.exception.StoreException;
import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.sync.engine.syncml.builder.SyncMLUtil;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInf;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.CommandIdentifier;
import se.melterel.contactsync.sync.engine.syncml.representation.ParentNode;
import se.melterel.contactsync.sync.engine.syncml.representation.Status;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.settings.ClientSettings;
import se.melterel.contactsync.sync.engine.syncml.settings.StoreSettings;
import se.melterel.contactsync.sync.engine.syncml.store.Item;
import se.melterel.contactsync.sync.engine.syncml.store.Store;
import se.melterel.contactsync.sync.engine.syncml.store.TxItemImpl;
import se.melterel.contactsync.sync.engine.syncml.type.AlertCode;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;

/**
 * Has no fields besides the log tag; all per-sync data lives in the SyncMLSession passed to each
 * call, and every helper is static.
 */
public class SyncMLStateImpl implements SyncMLState {

    private static final String LOG_TAG = "SYNCML/ENGINE";

    /**
     * Runs under the session lock and returns whether the session should go on. SERVER_INIT and
     * SERVER_MODIFICATIONS move forward only when the server set Final; FINISHED, ABORTED and
     * FAILED end the session by returning false.
     */
    @Override
    public boolean onResponseRead(SyncMLCommandListener protocol, SyncMLSession session) {
        synchronized(session) {
            switch(session.getSessionState()) {
                case SERVER_INIT:
                    serverInit(protocol, session);
                    break;
                case SERVER_MODIFICATIONS:
                    serverModifications(protocol, session);
                    break;
                // There is no break here: after finished() saves or resets the anchor, control
                // falls into return false like ABORTED and FAILED.
                case FINISHED:
                    finished(session);
                case ABORTED:
                case FAILED:
                    return false;
                // Any other state, for example CLIENT_MODIFICATIONS, leaves the session unchanged
                // and returns true.
                default:
                    break;
            }
            return true;
        }
    }

    /**
     * Builds one outgoing message and returns whether another exchange should follow. It returns
     * false for ABORTED, for unknown states such as FAILED, and when clientModifications fails.
     * Otherwise it returns true.
     */
    @Override
    public boolean onRequestWritten(SyncMLCommandListener protocol, SyncMLSession session) throws SyncException {

        DocumentWriter writer = protocol.getWriter();

        // Create SyncMLSession header.
        final ClientSettings clientSettings = session.getClientSettings();
        // The header must come first: it bumps the message id and opens SyncBody, into which all
        // later commands are written.
        syncHdr(clientSettings, session, writer);

        // Statuses, maps and results in response to the server's commands.
        preamble(protocol, session, writer);

        // Stays false for ABORTED and the default branch, so those end the exchange.
        boolean resume = false;

        switch (session.getSessionState()) {
            case CLIENT_INIT:
                clientInit(protocol, session, writer);
                resume = true;
                break;
            case SERVER_INIT: // fall-through
            case SERVER_MODIFICATIONS: // fall-through
            case FINISHED: // fall-through
                resume = true;
                break;
            case CLIENT_MODIFICATIONS:
                // Only this state takes its result from the helper, which returns false after a
                // store or XML error has already set FAILED.
                resume = clientModifications(protocol, session, writer);
                break;
            case CLIENT_DATA_UPDATE:
                clientDataUpdate(session, writer);
                resume = true;
                break;
            case ABORTING_CLIENT_MODIFICATIONS: // fall-through
            case ABORTING_SERVER_MODIFICATIONS:
                // abort moves the session to ABORTED, so the next call reaches the ABORTED case
                // and returns false.
                abort(protocol, session);
                resume = true;
                break;
            case ABORTED: // do nothing
                break;
            default:
                Log.w(LOG_TAG,
                      "Unhandled session state ("
                      + session.getSessionState()
                      + ") in #onRequestWritten(), terminating session");
                session.setError(SyncException.Error.ClientError);
                session.setSessionState(SessionState.FAILED);
                break;
        }

        // The limit is only reported here, and the message is returned as built. Staying under it
        // depends on getItem giving each item the space left so it can chunk.
        int size = writer.getTotalNumberOfBytes();
        if (size > clientSettings.getMaximumMessageSize()) {
            Log.w(LOG_TAG,
                  "SyncML document size: "
                  + size
                  + " is greater than max message size: "
                  + clientSettings.getMaximumMessageSize());
        }

        return resume;
    }

    /**
     * Returns a Cred node only when an authentication type is configured. Otherwise it returns
     * null, and syncHdr passes that null on to newSyncHdr.
     */
    protected static ParentNode getCredentials(ClientSettings settings) {
        if (settings.getAuthenticationType() != null) {
            return SyncMLUtil.createCred(
                  settings.getUserId(),
                  settings.getCredentials(),
                  settings.getAuthenticationType(),
                  settings.getAuthenticationFormat(),
                  settings.getDigestNonce());
        }
        Log.i(LOG_TAG, "Will not create Cred element since authentication type is empty.");
        return null;
    }

    /**
     * Writes an Interrupt Session Alert, then any queued statuses, and marks the session ABORTED.
     * A SAXException is mapped by its cause: a wrapped SyncException is rethrown as is, an
     * IOException cause becomes TransportError, and anything else becomes RepresentationError. The
     * other writing helpers below use the same mapping.
     */
    private static void abort(
            SyncMLCommandListener protocol,
            SyncMLSession session) throws SyncException {

        try {

            DocumentWriter writer = protocol.getWriter();

            // A missing session, settings or writer is reported as ClientError before anything is
            // written.
            if (session == null || session.getClientSettings() == null || writer == null) {
                throw new SyncException(SyncException.Error.ClientError);
            }

            synchronized (session) {

                final ClientSettings settings = session.getClientSettings();

                // A response URI stored in the session takes precedence over the configured server
                // id as the message target; syncHdr applies the same rule.
                final String serverURI = (session.getResponseURI() != null)
                                         ? session.getResponseURI()
                                         : settings.getServerId();

                writer.writeElement(SyncMLUtil.newAlert(AlertCode.INTERRUPT_SESSION.getCode(),
                                                        protocol.getCommandId(),
                                                        serverURI,
                                                        settings.getClientId()));

                // ... and add statuses.

                writer.commit();

                statuses(protocol, session, writer);

                session.setSessionState(SessionState.ABORTED);
            }

        } catch (SAXException e) {
            if (e.getCause() instanceof SyncException) {
                throw (SyncException) e.getCause();
            } else if (e.getCause() instanceof IOException) {
                throw new SyncException(SyncException.Error.TransportError, e.getCause());
            } else {
                throw new SyncException(SyncException.Error.RepresentationError, e);
            }
        }
    }

    /**
     * Asks the server for its device information, always using the "./devinf12" target.
     */
    private static void addGetDevInf(SyncMLCommandListener protocol, DocumentWriter writer) throws SyncException {
        try {
            // XXX Need to support devinf13 and make settable.
            writer.writeElement(SyncMLUtil.newDevInfGet(protocol.getCommandId(), "./devinf12"));
            writer.commit();
        } catch (SAXException e) {
            Log.w(LOG_TAG, "Failed do write Get DevInf due to: " + e.getMessage());
            if (e.getCause() instanceof SyncException) {
                throw (SyncException) e.getCause();
            } else if (e.getCause() instanceof IOException) {
                throw new SyncException(SyncException.Error.TransportError, e.getCause());
            } else {
                throw new SyncException(SyncException.Error.RepresentationError, e);
            }
        }
    }

    /**
     * Sends the client's own DevInf, serialized by toByteArray. An IOException caught directly is
     * mapped by its cause like a SAXException, so unless that cause is a SyncException or
     * IOException it becomes RepresentationError.
     */
    private static void addPutDevInf(SyncMLCommandListener protocol, DocumentWriter writer,
                                     ClientSettings settings) throws SyncException {
        try {
            Log.i(LOG_TAG, "Sending DevInf document as a Put command to the server");
            DevInf devinf = settings.getDevInf();
            writer.writeElement(SyncMLUtil.newDevInfPut(protocol.getCommandId(),
                                                        devinf.getMimeType(),
                                                        devinf.getURI(),
                                                        devinf.toByteArray()));
            writer.commit();
        } catch (SAXException | IOException e) {
            Log.w(LOG_TAG, "Failed do write Put DevInf due to: " + e.getMessage());
            if (e.getCause() instanceof SyncException) {
                throw (SyncException) e.getCause();
            } else if (e.getCause() instanceof IOException) {
                throw new SyncException(SyncException.Error.TransportError, e.getCause());
            } else {
                throw new SyncException(SyncException.Error.RepresentationError, e);
            }
        }
    }

    /**
     * Runs after preamble, whose maps step writes and pops unsent mappings until the queue is
     * empty. When nothing is left, the message gets Final and the state becomes FINISHED.
     * Otherwise the state stays CLIENT_DATA_UPDATE, so the next message goes through preamble
     * again.
     */
    private static void clientDataUpdate(SyncMLSession session, DocumentWriter writer) {
        StoreSettings storeSettings = session.getClientSettings().getStoreSettings();
        Pair<String,String> mapping = storeSettings.peekUnsentMapping();
        if (mapping == null) {
            Log.i(LOG_TAG, "Synchronization has no unsent mappings.");
            // Do not set this before we have sent all our changes (including data "from" the server).
            writer.finalFlag(true);
            session.setSessionState(SessionState.FINISHED);
        } else {
            Log.i(LOG_TAG, "Synchronization has unsent mappings.");
        }
    }

    /**
     * Builds the first message. It writes Put(DevInf) if the client's information exists and has
     * not been sent, and Get(DevInf) if the server's has not been received. It then writes the
     * sync Alert, moves to SERVER_INIT and marks the message Final.
     */
    private static void clientInit(SyncMLCommandListener protocol, SyncMLSession session,
                                   DocumentWriter writer) throws SyncException {

        ClientSettings clientSettings = session.getClientSettings();

        if (!clientSettings.isDeviceInformationSent() && clientSettings.getDevInf() != null) {
            addPutDevInf(protocol, writer, clientSettings);
        }

        if (!clientSettings.isDeviceInformationReceived()) {
            addGetDevInf(protocol, writer);
        }

        /* Get(devinf) and Put(devinf) are written first, only then
         * is the sync Alert added for the store.
         */
        if (SessionState.CLIENT_INIT.equals(session.getSessionState())) {

            StoreSettings storeSettings = session.getClientSettings().getStoreSettings();

            // The Alert code comes from the configured synchronization type. The Alert carries the
            // stored previous anchor together with a fresh next anchor from the store.
            int alert = storeSettings.getSynchronizationType().getAlertCode();
            String nextAnchor = storeSettings.getStore().getNextAnchor();
            writeSyncAlert(writer, storeSettings, alert, nextAnchor, protocol.getCommandId());

            // The next anchor is kept in the store session so that finished() can persist it only
            // if the whole session ends without error.
            session.getStoreSession().setNextAnchor(nextAnchor);
        }

        session.setSessionState(SessionState.SERVER_INIT);

        writer.finalFlag(true);
    }

    /**
     * Writes one Sync element holding as many Delete or Replace commands as the message allows.
     * For example, with items A, B and C where C does not fit in the space left, A and B are
     * written whole, then a chunk of C with MoreData. The loop stops and C stays cached for the
     * next message. Only when the store runs out of items does the message get Final and the
     * session move to SERVER_MODIFICATIONS.
     */
    private static boolean clientModifications(SyncMLCommandListener protocol,
                                               SyncMLSession session,
                                               DocumentWriter writer) {

        StoreSession storeSession = session.getStoreSession();

        boolean resume = true;

        StoreSettings storeSettings = session.getClientSettings().getStoreSettings();
        Item item = null;

        /* The loop will execute until either all items have been sent
         * or until an item does not fit in the message and is chunked
         * (MoreData).
         *
         * Exceptions of the internal store are considered fatal and
         * will fail the session.
         */
        try {

            ParentNode sync = SyncMLUtil.newSync(protocol.getCommandId(),
                                                 storeSettings.getClientURI(),
                                                 storeSettings.getServerURI());
            writer.startElement(sync);
            writer.commit();

            do {

                // The current byte count is passed so getItem can work out how much room is left
                // for the item.
                item = getItem(session, protocol, storeSession, writer.getTotalNumberOfBytes());
                if (item == null) {
                    Log.i(LOG_TAG, "No more contacts/folders to send to server.");
                } else {
                    writer.writeElement(createSyncMLCommand(protocol.getCommandId(), item));
                    // Commit here to keep the byte count right.
                    writer.commit();
                }

                Log.i(LOG_TAG, "Size of document: " + writer.getTotalNumberOfBytes() + " bytes.");

            } while (item != null && !item.isMoreData());

            writer.endElement(sync);

            // Always add container end and commit!
            writer.commit();

        } catch (StoreException | SAXException se) {
            // Store and XML errors are fatal: the session is failed with ClientError and the
            // caller gets false.
            session.setSessionState(SessionState.FAILED);
            session.setError(SyncException.Error.ClientError);
            resume = false;
            Log.w(LOG_TAG, "Exception caught constructing Sync for the server. Will NOT resume sync.", se);
        }

        // A non-null item here means a chunk was sent. Final is then withheld and the state stays
        // CLIENT_MODIFICATIONS, so the next message resumes with the cached item.
        if (resume && item == null) {

            // The "Final" element is added only when finished with sending data.
            writer.finalFlag(true);
            session.setSessionState(SessionState.SERVER_MODIFICATIONS);

            protocol.getListener().onStoreSessionEnded();
        }

        return resume;
    }

    /**
     * A Delete carries only the item id. Every item not marked deleted, new or changed, is sent as
     * a Replace built from the whole item.
     */
    private static ParentNode createSyncMLCommand(String cmdId, Item item) {
        ParentNode externalRep = null;
        if (item.isDeleted()) {
            Log.i(LOG_TAG, "Sending Delete (CmdID: " + cmdId + ") for " + item.getId());
            externalRep = SyncMLUtil.newDelete(cmdId, item.getId());
        } else {
            Log.i(LOG_TAG, "Sending Replace (CmdID: " + cmdId + ") for " + item.getId());
            externalRep = SyncMLUtil.newReplace(cmdId, item);
        }
        return externalRep;
    }

    /**
     * On an error-free session, it commits the store's anchor and saves the next anchor recorded
     * in clientInit. That anchor also becomes the previous anchor for the next sync's Alert. A
     * StoreException here is only logged.
     */
    private static void finished(SyncMLSession session) {

        StoreSettings settings = session.getClientSettings().getStoreSettings();

        if (SyncException.Error.NoError.equals(session.getError())) {
            // Save anchor.
            Log.w(LOG_TAG, "Will save anchor for sync.");
            try {
                StoreSession storeSession = session.getStoreSession();
                settings.getStore().commitAnchor();
                settings.getStore().saveNextAnchor(storeSession.getNextAnchor());
                settings.setPreviousAnchor(storeSession.getNextAnchor());
            } catch (StoreException se) {
                Log.w(LOG_TAG, "Failed to save anchor.", se);
            }
        } else {
            // Reset anchor
            Log.w(LOG_TAG, "Will reset anchor due to sync error.");
            // After any error the previous anchor is cleared, so the next sync Alert is written
            // with a null last anchor.
            settings.setPreviousAnchor(null);
        }

    }

    /**
     * Returns the next item to send from one of three sources: a cached chunked item, the store's
     * next item, or, on the first call, the store's first item after the change count is reported.
     * Each store call is told whether the sync type is SYNC_2WAY. The chosen item is given the
     * room left in the message. It is cached again if it still has more data; otherwise the
     * listener hears it was sent as a delete or replace.
     */
    private static Item getItem(SyncMLSession session, SyncMLCommandListener protocol, StoreSession storeSession, int size) throws StoreException {

        StoreSettings settings = session.getClientSettings().getStoreSettings();
        Store store = settings.getStore();
        SynchronizationType type = settings.getSynchronizationType();

        /* The amount of data available is needed by the item to determine if 
         * it has to be chunked (multipart) when sending the store data.
         */
        int availableInMessage = session.getClientSettings().clientModificationsAvailable(size);

        /* The cached item is allowed to span multiple SyncML messages. If an
         * item is chunked a reference is stored in the store session cache -
         * the item is read again and again until 'MoreData' of Item returns false.
         */
        TxItemImpl cachedItem = storeSession.getCachedItemToSend();
        if (cachedItem != null) {

            // The cache is cleared in every case so a chunked item that finishes in this message
            // is not sent again; it is cached again below only if it still has more data.
            storeSession.setCachedItemToSend(null); // Always purge cache.

            Log.i(LOG_TAG, "Found cached (chunked) contact in session.");

        } else if (session.isSyncAnalysisDone()) {

            cachedItem = store.next(SynchronizationType.SYNC_2WAY.equals(type));
        } else {

            Log.i(LOG_TAG, "Starting synchronization analysis.");

            // Report the number of changes before the first item is fetched.
            int changes = store.getNumberChanges(SynchronizationType.SYNC_2WAY.equals(type));
            // The change count reaches the listener before onStoreSessionStarted and before the
            // first item is read.
            protocol.getListener().onNumberClientChanges(changes);

            cachedItem = store.first(SynchronizationType.SYNC_2WAY.equals(type));

            protocol.getListener().onStoreSessionStarted();

            // Setting this flag makes later calls take items from store.next instead of repeating
            // the analysis.
            session.setIsSyncAnalysisDone(true);

        }

        if (cachedItem != null) {

            cachedItem.setAvailable(availableInMessage);
            // isMoreData is read after setAvailable, so it tells whether the item overflows the
            // room left in this message.
            if (cachedItem.isMoreData()) {
                storeSession.setCachedItemToSend(cachedItem);
            } else {

                // Notify listener about contact sent to server.
                protocol.getListener().onItemSent(cachedItem.isDeleted() ? SyncMLListener.TYPE_DELETE : SyncMLListener.TYPE_REPLACE);
            }
        }

        return cachedItem;
    }

    /**
     * Writes one Map per unsent mapping, with the pair's first and second values passed in that
     * order. Because a mapping is popped only after its commit succeeds, a mapping whose write
     * fails stays queued for a later message.
     */
    private static void maps(SyncMLCommandListener protocol, SyncMLSession session, DocumentWriter writer) throws SyncException {

        StoreSettings storeSettings = session.getClientSettings().getStoreSettings();

        // A mapping is removed only after it has been written.
        Pair<String,String> mapping = storeSettings.peekUnsentMapping();
        while(mapping != null) {

            String cmdId = protocol.getCommandId();

            try {

                writer.writeElement(SyncMLUtil.newMap(
                                        cmdId,
                                        storeSettings.getClientURI(),
                                        storeSettings.getServerURI(),
                                        mapping.getFirst(),
                                        mapping.getSecond()));

                Log.i(LOG_TAG, "Map for " + mapping.getFirst() + " and " + mapping.getSecond() + " written.");

                writer.commit();
                storeSettings.popUnsentMapping();

            } catch (SAXException e) {
                Log.w(LOG_TAG, "Failed to write map due to: " + e.getMessage());
                if (e.getCause() instanceof SyncException) {
                    throw (SyncException) e.getCause();
                } else if (e.getCause() instanceof IOException) {
                    throw new SyncException(SyncException.Error.TransportError, e.getCause());
                } else {
                    throw new SyncException(SyncException.Error.RepresentationError, e);
                }
            }
            mapping = storeSettings.peekUnsentMapping();
        }

    }

    /**
     * Replies come in a fixed order: statuses, then maps, then results. A SyncException in any
     * step stops the later ones.
     */
    private static void preamble(SyncMLCommandListener protocol, SyncMLSession session, DocumentWriter writer)
    throws SyncException {
        statuses(protocol, session, writer);
        maps(protocol, session, writer);
        results(protocol, session, writer);
        Log.i(LOG_TAG, "Wrote SyncML commands (Status/Map/Results) in response to server commands");
    }

    /**
     * Runs only when the session holds the identifier of a server Get for device information, and
     * answers it with a Results referencing that command. The identifier is cleared both on
     * success and on failure, so the reply is never retried. Only success marks the device
     * information as sent.
     */
    private static void results(SyncMLCommandListener protocol, SyncMLSession session, DocumentWriter writer) throws SyncException {

        CommandIdentifier devinfResults = session.getDevInfResults();
        if (devinfResults != null) {
            Log.i(LOG_TAG, "Creating Results for Get on device information.");
            try {
                // Send devinf as a Results to the server and add commit.
                DevInf devinf = session.getClientSettings().getDevInf();
                writer.writeElement(SyncMLUtil.newResults(protocol.getCommandId(),
                                                          devinfResults,
                                                          devinf.getMimeType(),
                                                          devinf.getURI(),
                                                          devinf.toByteArray()));
                writer.commit();

                // Never send again.
                session.setDevInfResults(null);
                session.getClientSettings().setDeviceInformationSent(true);

            } catch (SAXException | IOException e) {

                Log.w(LOG_TAG, "Exception caught! Unable to send device information!", e);
                session.setDevInfResults(null);

                if (e.getCause() instanceof SyncException) {
                    throw (SyncException) e.getCause();
                } else if (e.getCause() instanceof IOException) {
                    throw new SyncException(SyncException.Error.TransportError, e.getCause());
                } else {
                    throw new SyncException(SyncException.Error.RepresentationError, e);
                }
            }
        }
    }

    /**
     * Without Final, the state stays SERVER_INIT. onRequestWritten then writes only the header and
     * preamble, such as statuses, before reading the server's next message.
     */
    private static void serverInit(SyncMLCommandListener protocol, SyncMLSession session) {
        // Checking "final" is pretty much the only thing that can be done
        // until commands from SessionStatus class become first class citizens.
        if (protocol.isFinalSet()) {
            Log.i(LOG_TAG, "Final received from server.");
            session.setSessionState(SessionState.CLIENT_MODIFICATIONS);
        }
    }

    /**
     * The same rule as serverInit, but Final moves the session on to CLIENT_DATA_UPDATE.
     */
    private static void serverModifications(SyncMLCommandListener protocol, SyncMLSession session) {
        // Checking "final" is pretty much the only thing that can be done
        // until commands from SessionStatus class become first class citizens.
        if (protocol.isFinalSet()) {
            Log.i(LOG_TAG, "Final received from server.");
            session.setSessionState(SessionState.CLIENT_DATA_UPDATE);
        }
    }

    /**
     * Drains the status queue through the iterator, which allows removing entries while looping.
     * Statuses flagged NoResp are dropped unwritten. Each other status is removed only after its
     * commit, so a failed write leaves it and the rest queued.
     */
    private static void statuses(SyncMLCommandListener protocol, SyncMLSession session, DocumentWriter writer) throws SyncException {
        Iterator<Status> iter = session.getStatusQueue().iterator();
        while(iter.hasNext()) {

            Status status = iter.next();

            if (status.isNoResp()) {
                /* Do NOT write a Status element to the server if it specified NoResp 
                 * flag in the Cmd (tag).
                 */
                iter.remove();
                continue;
            }

            try {

                /* NOTE: The commit issued here is inefficient, a better scheme would be 
                 * to buffer this status (and others) in a new document and then concatenate 
                 * the buffered document to the main document. Such a buffered document 
                 * would need its own "writeElement/commit" handling.
                 */
                writer.writeElement(SyncMLUtil.newStatus(protocol.getCommandId(), status));
                writer.commit();
                iter.remove();

            } catch (SAXException e) {
                Log.w(LOG_TAG, "Failed to write status due to: " + e.getMessage());
                if (e.getCause() instanceof SyncException) {
                    throw (SyncException) e.getCause();
                } else if (e.getCause() instanceof IOException) {
                    throw new SyncException(SyncException.Error.TransportError, e.getCause());
                } else {
                    throw new SyncException(SyncException.Error.RepresentationError, e);
                }
            }
        }
    }

    /**
     * Increments the client message id before building the header, so each message carries a new
     * id. Credentials are sent only while the session has not yet marked the SyncHdr as accepted.
     */
    private static void syncHdr (ClientSettings settings, SyncMLSession session,
                                 DocumentWriter writer) throws SyncException {

        session.increaseClientMsgId();

        final String serverURI = (session.getResponseURI() != null)
                                 ? session.getResponseURI()
                                 : settings.getServerId();

        // Cred is only sent until the SyncHdr has been accepted.
        final ParentNode cred = session.isSyncHdrOk()
                                ? null
                                : getCredentials(settings);

        ParentNode syncHdr = SyncMLUtil.newSyncHdr(
            session.getSessionId(),
            session.getClientMsgId(),
            serverURI,
            null,
            settings.getClientId(),
            settings.getUserId(),
            cred,
            settings.getMaximumMessageSize());

        try {

            // SyncBody is opened directly on the underlying writer because it has no node of its
            // own. It is left open so that the commands written afterwards land inside it.
            writer.writeElement(syncHdr);

            /* Add element (not in representation): Start the SyncBody. 
             * This element must always be part of the document.
             */
            writer.getWriter().startElement(null,
                                            SyncMLAttributes.SyncBody.name(),
                                            SyncMLAttributes.SyncBody.name(),
                                            null);
            writer.commit();

        } catch (SAXException e) {
            Log.w(LOG_TAG, "Failed to write SyncHdr due to: " + e.getMessage());
            if (e.getCause() instanceof SyncException) {
                throw (SyncException) e.getCause();
            } else if (e.getCause() instanceof IOException) {
                throw new SyncException(SyncException.Error.TransportError, e.getCause());
            } else {
                throw new SyncException(SyncException.Error.RepresentationError, e);
            }
        }
    }

    /**
     * Writes the sync Alert for the store, using the server and client URIs from the store
     * settings. An IllegalArgumentException from building the Alert is reported as ClientError;
     * SAX failures follow the mapping described at abort.
     */
    private static void writeSyncAlert(DocumentWriter writer, StoreSettings storeSetting, int alert, String nextAnchor, String cmdId) throws SyncException {

        try {
            writer.writeElement(SyncMLUtil.newAlert(alert,
                                                    cmdId,
                                                    storeSetting.getServerURI(),
                                                    storeSetting.getClientURI(),
                                                    storeSetting.getPreviousAnchor(),
                                                    nextAnchor));

            Log.i(LOG_TAG, "Sent Alert " + alert + " for synchronization. Last anchor: " + storeSetting.getPreviousAnchor() + ", next anchor: " + nextAnchor);
            writer.commit();

        } catch (IllegalArgumentException e) {
            Log.w(LOG_TAG, "Error constructing Alert for sync (" + alert + ")", e);
            throw new SyncException(SyncException.Error.ClientError, e);
        } catch (SAXException se) {
            Log.w(LOG_TAG, "Failed do write Alert due to: " + se.getMessage());
            if (se.getCause() instanceof SyncException) {
                throw (SyncException) se.getCause();
            } else if (se.getCause() instanceof IOException) {
                throw new SyncException(SyncException.Error.TransportError, se.getCause());
            } else {
                throw new SyncException(SyncException.Error.RepresentationError, se);
            }
        }
    }

}
