/*
 * Holds sync state for one data store: the client and server URIs, the Store that supplies and
 * applies items, the previous anchor, the synchronization type, and a FIFO queue of id mappings
 * not yet sent. Callers peek at the head mapping and then pop it, so a mapping stays queued until
 * popped.
 */
package se.melterel.contactsync.sync.engine.syncml.settings;

import java.util.LinkedList;
import java.util.Queue;

import se.melterel.contactsync.commons.Pair;
import se.melterel.contactsync.sync.engine.syncml.store.Store;
import se.melterel.contactsync.sync.engine.syncml.type.SynchronizationType;

public class StoreSettings {

    private final String mClientURI;
    private final String mServerURI;
    /**
     * Each pair is (clientId, serverId), kept in insertion order.
     */
    private final Queue<Pair<String, String>> mUnsentMappings;
    private final Store mSyncStore;

    private String mPreviousAnchor;
    private SynchronizationType mSynchronizationType;

    public StoreSettings(String clientURI, String serverURI, Store syncStore) {
        mUnsentMappings = new LinkedList<Pair<String, String>>();
        // New stores start as two-way sync.
        mSynchronizationType = SynchronizationType.SYNC_2WAY;
        mClientURI = clientURI;
        mServerURI = serverURI;
        mSyncStore = syncStore;
    }

    public void addUnsentMapping(String clientId, String serverId) {
        mUnsentMappings.add(new Pair<String, String>(clientId, serverId));
    }

    public void destroy() {
        if(mSyncStore != null) {
            mSyncStore.destroy();
        }
    }

    public String getClientURI() {
        return mClientURI;
    }

    public String getPreviousAnchor() {
        return mPreviousAnchor;
    }

    public String getServerURI() {
        return mServerURI;
    }

    public Store getStore() {
        return mSyncStore;
    }

    public SynchronizationType getSynchronizationType() {
        SynchronizationType type = mSynchronizationType;

        // A null passed to setSynchronizationType reads back as SYNC_2WAY.
        if(type == null) {
            type = SynchronizationType.SYNC_2WAY;
        }

        return type;
    }

    /**
     * Returns null when the queue is empty and leaves the head in place.
     */
    public Pair<String, String> peekUnsentMapping() {
        return mUnsentMappings.peek();
    }

    /**
     * Polling an empty queue does nothing.
     */
    public void popUnsentMapping() {
        mUnsentMappings.poll();
    }

    public void setPreviousAnchor(String previousAnchor) {
        mPreviousAnchor = previousAnchor;
    }

    public void setSynchronizationType(SynchronizationType synchronizationType) {
        mSynchronizationType = synchronizationType;
    }
}
