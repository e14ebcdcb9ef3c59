/*
 * Runs a SyncML session as a request/response loop over a Transport. The public synchronize takes
 * a per-instance lock, points the transport at the server URL and sends a first SyncMLRequest,
 * whose body the SyncMLState writes through the shared command listener. Each response is parsed
 * by a DocumentReader that feeds the same listener, and then the state decides whether another
 * request follows. Errors are reported to the listener's listener before being rethrown, and a run
 * that fails after the first request has been attempted clears the store's next anchor.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.HttpUrl;

import org.xml.sax.SAXException;

import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.exception.SyncException.Error;
import se.melterel.contactsync.net.synctransport.Request;
import se.melterel.contactsync.net.synctransport.RequestBase;
import se.melterel.contactsync.net.synctransport.Response;
import se.melterel.contactsync.net.synctransport.Transport;
import se.melterel.contactsync.net.synctransport.TransportException;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentReader;
import se.melterel.contactsync.sync.engine.syncml.document.DocumentWriter;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLAttributes;
import se.melterel.contactsync.sync.engine.syncml.representation.SyncMLCommands;
import se.melterel.contactsync.sync.engine.syncml.settings.ClientSettings;

/**
 * SyncML client. Use instances of this class to perform synchronization.
 */
public class SyncMLClient {

    private static final String TAG = "SYNCML/ENGINE";

    /**
     * MIME type for request content.
     */
    private static final String MIME_TYPE = "application/vnd.syncml+wbxml";

    /**
     * Query parameter added to both URLs the transport is given; its value is true for automatic
     * runs and false for manual ones.
     */
    private static final String REQUEST_PARAMETER_NAME_AUTO_SYNC = "autoSync";

    /**
     * Shared by the reader, the writer and this class: it carries the current SyncMLSession, the
     * output stream and the DocumentWriter, and receives the parsed commands.
     */
    private final SyncMLCommandListener syncMLCommandListener;

    /**
     * Decides after each written request and each read response whether the session continues.
     */
    private final SyncMLState syncMLState;

    // allow only one active synchronization session per instance of SyncMLClient
    private final ReentrantLock reentrantLock = new ReentrantLock();
    /**
     * Signalled each time synchronize releases the lock.
     */
    private final Condition condition = reentrantLock.newCondition();

    /**
     * Re-initialized with a new URL whenever the server supplies a response URI.
     */
    private final Transport mTransport;

    /**
     * Creates a new instance using the specified listener.
     *
     * @param syncMLCommandListener The request/response listener.
     * @param state                 Main state of the SyncML engine
     * @param transport             transport implementation
     */
    public SyncMLClient(SyncMLCommandListener syncMLCommandListener, SyncMLState state, Transport transport) {
        this.syncMLCommandListener = syncMLCommandListener;
        this.syncMLState = state;
        this.mTransport = transport;
    }

    /**
     * Reports a failed end even though no session was started, so listeners still see the outcome
     * when settings cannot be loaded.
     */
    public void handleSettingsFailedToLoad() {
        this.syncMLCommandListener.getListener().onSessionEnded(false);
    }

    /**
     * Does nothing when no session has been attached to the listener yet.
     */
    public void suspendAsync() {
        if (syncMLCommandListener.getSession() != null) {
            syncMLCommandListener.abort();
        }
    }

    /**
     * Waits until no other synchronize on this instance holds the lock. An interrupt while waiting
     * marks the listener's session Aborted, reports it and throws.
     */
    public void synchronize(final ClientSettings settings, boolean isManualSync) throws IOException, SyncException {
        try {
            reentrantLock.lockInterruptibly();
        } catch (InterruptedException e) {
            // The session touched here is whichever one an earlier run left on the listener,
            // because the new session is created only after locking.
            syncMLCommandListener.getSession().setError(Error.Aborted);
            SyncException se = new SyncException(Error.Aborted);
            syncMLCommandListener.getListener().onSessionError(se);
            throw se;
        }

        // Created only after locking, so concurrent calls never overwrite each other's session on
        // the shared listener.
        final SyncMLSession session = new SyncMLSession(settings);

        try {

            // The server id is used directly as the first request URL, with the autoSync parameter
            // added.
            mTransport.initialize(appendAutoSyncParameterToUrl(settings.getServerId(), isManualSync));

            // Must come before suspendIfInterrupted so that an abort caused by a pending interrupt
            // reaches this session.
            syncMLCommandListener.setSyncMLSession(session);

            suspendIfInterrupted();

            // One request object serves every round trip; writeTo rebuilds its body from the
            // current state each time it is called.
            SyncMLRequest request = new SyncMLRequest(MIME_TYPE);

            Response response;
            boolean isSuccess = false;
            try {
                syncMLCommandListener.getListener().onSessionStarted();
                response = mTransport.execute(request);
                synchronize(response, request, isManualSync);
                // Synchronizing on the session keeps this state check from interleaving with
                // response parsing, which holds the same monitor.
                synchronized (syncMLCommandListener.getSession()) {
                    if (syncMLCommandListener.getSession().getSessionState() == SessionState.FINISHED) {
                        isSuccess = true;
                    }
                }
            } catch (SyncException e) {
                Log.w(TAG, "Exception caught", e);
                // Storing the error on the session first makes the reported exception carry the
                // same error.
                syncMLCommandListener.getSession().setError(e.getError());
                syncMLCommandListener.getListener().onSessionError(new SyncException(syncMLCommandListener.getSession().getError()));
                throw e;
            } catch (TransportException e) {
                Log.w(TAG, "Transport exception caught", e);
                syncMLCommandListener.getListener().onTransportError(e);
                throw e;
            } catch (UnknownHostException ex) {
                // UnknownHostException and MalformedURLException are caught ahead of IOException
                // only to log distinct messages; all of them end in onTransportError.
                Log.w(TAG, "UnknownHost exception caught", ex);
                syncMLCommandListener.getListener().onTransportError(ex);
                throw ex;
            } catch (MalformedURLException ex) {
                Log.w(TAG, "Malformed URL", ex);
                syncMLCommandListener.getListener().onTransportError(ex);
                throw ex;
            } catch (IOException e) {
                Log.w(TAG, "I/O exception caught", e);
                syncMLCommandListener.getListener().onTransportError(e);
                throw e;
            } catch (RuntimeException e) {
                // Any unexpected runtime failure is reported as an internal error and then
                // rethrown.
                Log.w(TAG, "Runtime exception caught", e);
                syncMLCommandListener.getListener().onInternalError(e);
                throw e;
            } finally {
                // Always a matching call to onSessionEnded() for every call to onSessionStarted()
                syncMLCommandListener.getListener().onSessionEnded(isSuccess);
                // Because this sits in finally, it also runs on exceptions: every unsuccessful run
                // ends with the store's next anchor saved as an empty string.
                if (!isSuccess) {
                    Log.i(TAG, "Synchronization session failed, flush anchors");
                    session.getClientSettings()
                            .getStoreSettings()
                            .getStore()
                            .saveNextAnchor("");
                }
            }
        } finally {
            // Kept in an outer finally, so the lock is released even when reporting or anchor
            // flushing throws.
            condition.signalAll();
            reentrantLock.unlock();
        }
    }

    /**
     * Each pass parses one response into the listener, follows any response URI, then asks
     * onResponseRead whether to execute the request again. Once the loop ends, a session not in
     * FINISHED throws its stored error, or Unspecified when there is none.
     */
    protected void synchronize(Response response, Request request, boolean isManualSync) throws IOException, SyncException {
        while (response != null) {
            suspendIfInterrupted();
            Log.i(TAG, "Processing server response");

            // A new reader is built for each response; it dispatches every SyncML command element
            // and the Final element to the shared listener.
            DocumentReader reader = new DocumentReader();
            reader.addDocumentListener(SyncMLCommands.syncMLCommandNames, this.syncMLCommandListener);
            reader.addDocumentListener(SyncMLAttributes.Final, this.syncMLCommandListener);

            try {
                // Parsing holds the session monitor, so other code that locks the session waits
                // until the whole message has been processed.
                synchronized (syncMLCommandListener.getSession()) {
                    reader.readDocument(response.getInputStream(), response.getMimeType());
                }
                // When the server has supplied a response URI, the transport is pointed there
                // before the next request, with the autoSync parameter added again.
                if (syncMLCommandListener.getSession().getResponseURI() != null) {
                    Log.i(TAG, "Setting RespURI (" + this.syncMLCommandListener.getSession().getResponseURI() + ")");
                    mTransport.initialize(appendAutoSyncParameterToUrl(syncMLCommandListener.getSession().getResponseURI(), isManualSync));
                }
                // Detaches the stream that writeTo gave the listener, now that the response to
                // that request has been read.
                syncMLCommandListener.setOutputStream(null);
            } catch (SAXException e) {
                // Parse failures surface to callers as RepresentationError.
                throw new SyncException(Error.RepresentationError, e);
            }

            suspendIfInterrupted();

            // A false return ends the loop without another round trip; the state check below still
            // decides whether the run succeeded.
            if (syncMLState.onResponseRead(syncMLCommandListener, syncMLCommandListener.getSession())) {
                response = mTransport.execute(request);
            } else {
                Log.i(TAG, "#preUpdate() returns false, session ends");
                response = null;
            }
        }

        synchronized (syncMLCommandListener.getSession()) {
            if (syncMLCommandListener.getSession().getSessionState() != SessionState.FINISHED) {
                Error error = syncMLCommandListener.getSession().getError();
                if (error == null) {
                    error = Error.Unspecified;
                }
                throw new SyncException(error, "Synchronization session failed, state on exit was "
                        + syncMLCommandListener.getSession().getSessionState() + "; err=" + error);
            }
        }
    }

    private void suspendIfInterrupted() {
        // Thread.interrupted also clears the flag, so a single interrupt triggers only one abort
        // request.
        if (Thread.interrupted()) {
            Log.i(TAG, "Interrupted, suspending/aborting synchronization session");
            suspendAsync();
        }
    }

    /**
     * Appends auto sync parameter to given URL as query parameter.
     */
    private static String appendAutoSyncParameterToUrl(final String url, final boolean isManualSync) {
        final HttpUrl httpUrl = HttpUrl.parse(url);
        return httpUrl == null ? null : httpUrl.newBuilder()
                .setQueryParameter(REQUEST_PARAMETER_NAME_AUTO_SYNC, String.valueOf(!isManualSync))
                .build()
                .toString();
    }

    /**
     * Request whose body is generated on demand from the current session state and written to the
     * stream it is given.
     */
    protected class SyncMLRequest extends RequestBase {

        public SyncMLRequest(String mimeType) {
            setMimeType(mimeType);
        }

        @Override
        public void writeTo(OutputStream out) throws IOException, SyncException {
            try {
                // The stream stays attached to the listener until the response has been read, when
                // the loop in synchronize sets it back to null.
                syncMLCommandListener.setOutputStream(out);
                DocumentWriter writer = syncMLCommandListener.getWriter();
                writer.lock();
                writer.startDocument();
                // The state writes the message body between startDocument and endDocument. A false
                // return ends the session with the session's error, or ClientError if none was
                // set.
                if (!syncMLState.onRequestWritten(syncMLCommandListener, syncMLCommandListener.getSession())) {
                    Log.w(TAG, "#onRequestWritten(...) returns false, session ends.");
                    Error error = syncMLCommandListener.getSession().getError();
                    if (error == null) {
                        error = Error.ClientError;
                    }
                    throw new SyncException(error, "SyncMLState#onRequestWritten() returns false");
                }
                writer.endDocument();

                // commit returns the byte count that is logged here.
                Log.i(TAG, "Size of sent SyncML document is " + writer.commit() + " bytes");
                writer.unlock();
            } catch (SAXException e) {
                Log.w(TAG, "Error writing document (session=" + syncMLCommandListener.getSession() + ")", e);
                // SyncException and IOException that arrive wrapped in a SAXException are
                // unwrapped so callers see the original type; any other cause becomes
                // RepresentationError.
                if (e.getCause() instanceof SyncException) {
                    throw (SyncException) e.getCause();
                } else if (e.getCause() instanceof IOException) {
                    throw (IOException) e.getCause();
                } else {
                    throw new SyncException(Error.RepresentationError, e);
                }
            }
        }
    }

}
