package se.melterel.contactsync.sync.engine.syncml.protocol;

import java.io.IOException;

import se.melterel.contactsync.exception.SyncException;
import se.melterel.contactsync.sync.engine.syncml.representation.DocumentNode;
import se.melterel.contactsync.sync.listener.AbstractISyncCallbackList;

public interface SyncMLListener {

    /**
     * An item has been added to the store.
     */
    int TYPE_ADD = 0;
    /**
     * An item has been changed in the store.
     */
    int TYPE_REPLACE = 1;
    /**
     * An item has been deleted in the store.
     */
    int TYPE_DELETE = 2;

    AbstractISyncCallbackList getCallbackList();

    void addErrorListener(SyncMLErrorListener listener);

    /**
     * isSevere is not forwarded by SyncMLListenerAdapter, which always reports errors as severe.
     */
    void onError(int level, int code, boolean isSevere, long entityId);

    void onInternalError(Throwable e);

    void onItemReceived(int type);

    void onItemSent(int type);

    void onMessage(DocumentNode<?> message);

    void onNumberClientChanges(int itemCount);

    void onNumberOfChanges(int itemCount);

    void onSessionEnded(boolean success);

    void onSessionError(SyncException e);

    void onSessionStarted();

    void onStoreError(int code);

    void onStoreSessionEnded();

    void onStoreSessionStarted();

    void onTransportError(IOException e);

}
