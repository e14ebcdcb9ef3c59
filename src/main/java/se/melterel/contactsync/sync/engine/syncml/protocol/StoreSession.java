/*
 * Holds per-store session state: one cached item waiting to be sent, one received item waiting to
 * be saved, and the anchor to use next. Each is a plain field that its setter replaces, and each
 * stays null until set.
 */
package se.melterel.contactsync.sync.engine.syncml.protocol;

import se.melterel.contactsync.sync.engine.syncml.store.RxItemImpl;
import se.melterel.contactsync.sync.engine.syncml.store.TxItemImpl;

/**
 * Cached items and current store anchor.
 */
public class StoreSession {

    private TxItemImpl mSending;
    private RxItemImpl mReceived;
    private String nextAnchor;

    public RxItemImpl getCachedItemToSave() {
        return mReceived;
    }

    public TxItemImpl getCachedItemToSend() {
        return mSending;
    }

    public String getNextAnchor() {
        return nextAnchor;
    }

    public void setCachedItemToSave(RxItemImpl receivedItem) {
        this.mReceived = receivedItem;
    }

    public void setCachedItemToSend(TxItemImpl sendingItem) {
        this.mSending = sendingItem;
    }

    public void setNextAnchor(String nextAnchor) {
        this.nextAnchor = nextAnchor;
    }
}
