package se.melterel.contactsync.application;

import app.dagger.MainAppComponent;

import se.melterel.contactsync.sync.service.TelvivikSyncApplication;

/**
 * Base of the app's Application: the sync library's application whose component also serves the
 * app's screens.
 */
public class MainApplication extends TelvivikSyncApplication {

    /**
     * The component the subclass stored in mSyncLibraryComponent, as the app's component.
     */
    public MainAppComponent getMainAppComponent() {
        // This throws ClassCastException unless the subclass stored a MainAppComponent in
        // mSyncLibraryComponent.
        return (MainAppComponent) mSyncLibraryComponent;
    }
}
