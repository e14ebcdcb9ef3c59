/*
 * Base Application for the sync library: on creation it broadcasts an event limited to the
 * customization package, it hands WorkManager a worker factory from its Dagger component, and it
 * lazily builds one process-wide SyncResources through the subclass's newSyncResources.
 * getWorkManagerConfiguration dereferences mSyncLibraryComponent, so a subclass must set it before
 * WorkManager asks.
 */
package se.melterel.contactsync.resources;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import se.melterel.contactsync.customization.CustomConstants;
import se.melterel.contactsync.dagger.SyncLibraryComponent;

public abstract class SyncApplication extends Application implements Configuration.Provider {

    /**
     * Built on the first getSyncResources call and reused for the rest of the process.
     */
    private static SyncResources sSyncResources;

    protected SyncLibraryComponent mSyncLibraryComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        Intent applicationCreatedIntent = new Intent("se.melterel.contactsync.action.APPLICATION_CREATED");
        // setPackage restricts delivery to that single package.
        applicationCreatedIntent.setPackage(CustomConstants.CUSTOM_PACKAGE_NAME);
        sendBroadcast(applicationCreatedIntent);
    }

    public SyncLibraryComponent getSyncLibraryComponent() {
        return mSyncLibraryComponent;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        SyncLibraryComponent syncLibraryComponent = getSyncLibraryComponent();
        return new Configuration.Builder()
                .setWorkerFactory(syncLibraryComponent.workFactory())
                .build();
    }

    public static SyncResources getSyncResources(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }

        if(sSyncResources == null) {
            final Class<SyncApplication> c = SyncApplication.class;
            Context applicationContext = context.getApplicationContext();
            // Only the application context is consulted, so any Context of the app works; a
            // non-SyncApplication application or a null newSyncResources result both throw
            // IllegalStateException.
            if (c.isInstance(applicationContext)) {
                sSyncResources = c.cast(applicationContext).newSyncResources();
                if(sSyncResources == null) {
                    throw new IllegalStateException();
                }
            } else {
                throw new IllegalStateException();
            }
        }

        return sSyncResources;
    }

    protected abstract SyncResources newSyncResources();
}
