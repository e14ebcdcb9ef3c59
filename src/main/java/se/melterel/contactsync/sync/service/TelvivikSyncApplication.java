/*
 * Application subclass that returns a TelvivikSyncResources bound to this application whenever
 * SyncApplication asks for new SyncResources.
 */
package se.melterel.contactsync.sync.service;

import se.melterel.contactsync.resources.TelvivikSyncResources;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.resources.SyncResources;

public class TelvivikSyncApplication extends SyncApplication {

    @Override
    protected SyncResources newSyncResources() {
        return new TelvivikSyncResources(this);
    }

}
