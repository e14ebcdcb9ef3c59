/*
 * Builds one BasicSyncOperation per sync request for the manager. Each call asks the transport
 * factory for a new transport and wraps the manager's callback list in a fresh
 * SyncMLListenerAdapter. The context, settings loader, event tracker and client log controller
 * given at construction are passed to every operation it creates.
 */
package se.melterel.contactsync.sync.manager;

import android.content.Context;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.log.ClientLogController;
import se.melterel.contactsync.net.synctransport.Transport;
import se.melterel.contactsync.net.transportfactory.TransportFactory;
import se.melterel.contactsync.sync.engine.syncml.protocol.SyncMLListenerAdapter;
import se.melterel.contactsync.sync.listener.AbstractISyncCallbackList;
import se.melterel.contactsync.sync.operation.BasicSyncOperation;
import se.melterel.contactsync.sync.operation.SyncOperation;
import se.melterel.contactsync.sync.settings.BasicSettingsLoader;

public class BasicSyncOperationFactory implements SyncOperationFactory {
    private final Context mContext;
    private final BasicSettingsLoader mSettingsLoader;
    private final TransportFactory mTransportFactory;
    private final EventTracker mEventTracker;
    private ClientLogController mClientLogController;

    /**
     * Constructs a new BasicSyncOperationFactory.
     *
     * @param context             to be used
     * @param settingsLoader      the settings loader to be used
     * @param transportFactory    instance(transport)
     * @param eventTracker        the event tracker to be used
     * @param clientLogController the client log controller to be used
     */
    public BasicSyncOperationFactory(final Context context, final BasicSettingsLoader settingsLoader,
                                     final TransportFactory transportFactory, final EventTracker eventTracker,
                                     final ClientLogController clientLogController) {
        mContext = context;
        mSettingsLoader = settingsLoader;
        mTransportFactory = transportFactory;
        mEventTracker = eventTracker;
        mClientLogController = clientLogController;
    }

    @Override
    public SyncOperation newSyncOperation(boolean isManualSync, AbstractISyncCallbackList callbackList) {
        // Fetched on each call rather than kept in a field, so every operation's transport comes
        // from its own newInstance call.
        final Transport transport = mTransportFactory.newInstance();
        return new BasicSyncOperation(mContext, transport, new SyncMLListenerAdapter(callbackList),
                mEventTracker, isManualSync, mSettingsLoader, mClientLogController);
    }
}
