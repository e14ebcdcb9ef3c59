/*
 * Creates a new sync operation for one request, given whether it was started manually and the
 * callback list it reports to.
 */
package se.melterel.contactsync.sync.manager;

import se.melterel.contactsync.sync.listener.AbstractISyncCallbackList;
import se.melterel.contactsync.sync.operation.SyncOperation;

public interface SyncOperationFactory {
    SyncOperation newSyncOperation(final boolean isManualSync,
                                    final AbstractISyncCallbackList callbackList);
}
