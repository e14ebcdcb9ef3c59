/*
 * Replaces the inherited sync component with one built from KeepModule and SyncLibraryModule, then
 * starts Firebase and subscribes this install to the REMOTE_CONFIG_PUSH messaging topic.
 */
package app

import app.dagger.DaggerKeepComponent
import app.dagger.KeepComponent
import app.dagger.KeepModule
import com.google.firebase.FirebaseApp
import com.google.firebase.messaging.FirebaseMessaging
import se.melterel.contactsync.application.MainApplication
import se.melterel.contactsync.dagger.SyncLibraryModule

class KeepApplication : MainApplication() {
    override fun onCreate() {
        super.onCreate()
        mSyncLibraryComponent = DaggerKeepComponent.builder()
            .keepModule(KeepModule(this))
            .syncLibraryModule(SyncLibraryModule(this))
            .build()

        FirebaseApp.initializeApp(this)
        FirebaseMessaging.getInstance().subscribeToTopic("REMOTE_CONFIG_PUSH")
    }

    /**
     * The cast holds only because onCreate stored a DaggerKeepComponent in the inherited field.
     */
    val appComponent: KeepComponent
        get() = mSyncLibraryComponent as KeepComponent
}
