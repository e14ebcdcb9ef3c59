package se.melterel.contactsync.notification

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import app.KeepApplication
import app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.melterel.contactsync.sync.service.TelvivikSyncService
import testing.Host
import testing.TestWorkManager
import testing.awaitMain
import testing.logIn
import testing.waitForText
import java.util.concurrent.TimeUnit

/** The sync-problem alarm: set after failed automatic syncs or an update, it shows the sync-error notification each month. */
@RunWith(RobolectricTestRunner::class)
class SyncProblemAlarmTest {
    private val workManager = TestWorkManager()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * WorkManager is the outer rule, so it is set up before the activity starts and torn down
     * after it closes.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)

    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()

    @Test fun theAlarmAfterFailedSyncsOrAnUpdateShowsTheSyncErrorNotificationEachMonth() {
        // the user's sync server is not there
        val user = "alarm@example.com"
        val password = Host.backend.createUser(user)
        Host.backend.setSyncUrl(user, Host.backend.baseUrl() + "/sync/gone")
        Host.registerContacts()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        compose.logIn(user, password)
        compose.waitForText("Sync now")
        val alarmManager = app.getSystemService(AlarmManager::class.java)!!
        val alarms = shadowOf(alarmManager)

        // after an update, with no good sync for over a month, the alarm goes off in a moment
        broadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName))
        // The package-replaced receiver may schedule the alarm after the looper has gone idle, so
        // this waits for it.
        awaitMain { alarms.scheduledAlarms.isNotEmpty() }
        // The alarm is due about 5000 ms from now; the 1000 ms tolerance covers the time spent
        // between scheduling and this check.
        assertEquals(5000.0, (alarms.scheduledAlarms.single().triggerAtMs - System.currentTimeMillis()).toDouble(), 1000.0)
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        shadowOf(Looper.getMainLooper()).idle()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any { shadowOf(it).contentTitle == "Telvivik has not synced for a while" })
        // Firing the alarm schedules the next one, and single() also proves the fired alarm was
        // not left behind.
        val next = alarms.scheduledAlarms.single()
        // The next alarm is 30 days out, i.e. 2,592,000,000 ms, within one second.
        assertEquals(TimeUnit.DAYS.toMillis(30).toDouble(), (next.triggerAtMs - System.currentTimeMillis()).toDouble(), 1000.0)

        // a restart drops the alarm; it is set again at boot
        alarmManager.cancel(next.operation!!)
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Boot restores the stored trigger time, not a new 30 days from now.
        assertEquals(next.triggerAtMs, alarms.scheduledAlarms.single().triggerAtMs)

        // six failed automatic syncs in a row: auto-sync goes off and the alarm goes off in a moment
        val settings = app.appComponent.syncSettingsDataStore()
        for (failed in 1..6) {
            // Each start has no isManualSync extra, so it counts as automatic; its start ID is the
            // attempt number.
            Robolectric.buildService(TelvivikSyncService::class.java, Intent()).create().startCommand(0, failed)
            // Waiting for the counter keeps the six syncs from overlapping.
            awaitMain(30_000) { settings.numberOfFailedSyncs.blockingFirst() == failed }
        }
        // The monthly alarm is replaced by one earlier than it, not added alongside.
        awaitMain { alarms.scheduledAlarms.singleOrNull()?.let { it.triggerAtMs < next.triggerAtMs } == true }
        assertEquals(5000.0, (alarms.scheduledAlarms.single().triggerAtMs - System.currentTimeMillis()).toDouble(), 1000.0)
        awaitMain { !settings.autoSync.blockingFirst() }
    }

    private fun broadcast(intent: Intent) {
        app.sendBroadcast(intent)
        // The broadcast is delivered on the main looper, so receivers have run only once it is
        // idle.
        shadowOf(Looper.getMainLooper()).idle()
    }
}
