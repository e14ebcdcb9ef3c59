/*
 * Drives the sync service along the three ways Android reaches it: a start command, a bind to the
 * app's ISyncService, and a bind to the platform's sync adapter. Each sync test logs a user in
 * through the UI, adds a device contact, starts a sync and checks the backend's copy. The last
 * test binds without contacts permissions and expects a refusal and a notification. Completion is
 * observed through callbacks or a sync context, polled with awaitMain.
 */
package se.melterel.contactsync.sync.service

import android.accounts.AccountManager
import android.app.NotificationManager
import android.content.ContentResolver
import android.content.ISyncAdapter
import android.content.ISyncContext
import android.content.Intent
import android.content.SyncResult
import android.os.Process
import android.provider.ContactsContract
import android.provider.Settings
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import app.KeepApplication
import app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBinder
import se.melterel.contactsync.sync.listener.AbstractISyncCallback
import se.melterel.contactsync.sync.rpc.ISyncService
import testing.Host
import testing.TestWorkManager
import testing.addDeviceContact
import testing.awaitMain
import testing.bindAppService
import testing.logInWithContacts
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch

/** The sync service as Android starts it: a start command, the app's ISyncService binder and the platform's sync adapter binder. */
@RunWith(RobolectricTestRunner::class)
class SyncServiceTest {
    /**
     * Ordered as the outer rule in the chain, so WorkManager is initialised before the compose
     * rule launches the activity that uses it.
     */
    private val workManager = TestWorkManager()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)

    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()

    @Test fun startCommandRunsASyncThatTheISyncServiceCallbacksReport() {
        val user = compose.logInWithContacts("service@example.com")
        addDeviceContact("Ida", "Lund", "+46 70 123 45 67")
        // Thread-safe because the callbacks can be added on another thread while awaitMain reads
        // the list.
        val events = CopyOnWriteArrayList<String>()
        val (_, binder) = bindAppService("${app.packageName}.ISyncService")
        ISyncService.Stub.asInterface(binder).registerCallback(object : AbstractISyncCallback() {
            override fun onSynchronizationStart(accountUri: String?) { events += "start" }
            override fun onSynchronizationStop(accountUri: String?, isSuccessful: Boolean) { events += "stop $isSuccessful" }
        })

        // The manual-sync extra makes this a user-started sync. startCommand passes flags 0 and
        // start id 1.
        Robolectric.buildService(TelvivikSyncService::class.java, Intent().putExtra("isManualSync", true)).create().startCommand(0, 1)
        awaitMain(30_000) { events.any { it.startsWith("stop") } }
        // An exact list proves start came before stop, each came once, and the sync reported
        // success.
        assertEquals(listOf("start", "stop true"), events)
        assertTrue(Host.backend.contactsOf(user).single().contains("N:Lund;Ida"))
    }

    @Test fun syncAdapterRunsTheSyncsTheUserStartsInTheSystemSettings() {
        val user = compose.logInWithContacts("adapter@example.com")
        addDeviceContact("Per", "Ahl", "+46 70 765 43 21")
        val adapter = ISyncAdapter.Stub.asInterface(bindAppService("android.content.SyncAdapter").second)
        val account = AccountManager.get(app).getAccountsByType(app.packageName).single()

        // a sync the platform starts on a contacts change is not run; "Sync now" for the account is
        startSync(adapter, account)
        // Nothing reached the backend, since the sync without the manual extra was dropped.
        assertTrue(Host.backend.contactsOf(user).isEmpty())
        startSync(adapter, account, ContentResolver.SYNC_EXTRAS_MANUAL)
        assertTrue(Host.backend.contactsOf(user).single().contains("N:Ahl;Per"))
    }

    @Test fun withoutContactsPermissionsTheServiceAsksForThemAndStops() {
        val (service, binder) = bindAppService("${app.packageName}.ISyncService")
        // A null binder is how the service refuses the bind when permissions are missing.
        assertNull(binder)
        assertTrue(shadowOf(service.get()).isStoppedBySelf)
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
            .single { shadowOf(it).contentTitle == "Permission needed" }
        val settings = shadowOf(notification.contentIntent).savedIntent
        assertEquals(listOf(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package:${app.packageName}"),
            listOf(settings.action, settings.dataString))
    }

    /** As the platform's sync manager (the system) starts a sync of the contacts authority, until the adapter says it is over. */
    private fun startSync(adapter: ISyncAdapter, account: android.accounts.Account, vararg extras: String) {
        // Counted down once by onFinished, which the adapter calls when its sync is over.
        val finished = CountDownLatch(1)
        val context = object : ISyncContext.Stub() {
            override fun sendHeartbeat() {}
            override fun onFinished(result: SyncResult) = finished.countDown()
        }
        // The adapter sees the binder call as coming from the system uid. The previous identity is
        // kept to be restored.
        val caller = ShadowBinder.setCallingIdentityForCurrentThread(
            ShadowBinder.CallingIdentity.newBuilder().setUid(Process.SYSTEM_UID).build())
        try {
            // Each extra becomes a key mapped to true. With no extras, the bundle is empty.
            adapter.startSync(context, ContactsContract.AUTHORITY, account, bundleOf(*extras.map { it to true }.toTypedArray()))
        } finally {
            // Restored in finally so later calls on this thread do not run as the system, even if
            // startSync throws.
            ShadowBinder.setCallingIdentityForCurrentThread(caller)
        }
        // Waits on the main looper because the sync's completion can depend on main-thread
        // messages.
        awaitMain(30_000) { finished.count == 0L }
    }
}
