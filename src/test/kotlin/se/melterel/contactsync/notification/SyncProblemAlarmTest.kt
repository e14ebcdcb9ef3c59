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
import org.junit.Assert.assertFalse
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

/** The sync-problem alarm: set after failed automatic syncs, it shows the sync-error notification each month. */
@RunWith(RobolectricTestRunner::class)
class SyncProblemAlarmTest {
    private val workManager = TestWorkManager()
    private val compose = createAndroidComposeRule<MainActivity>()
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)

    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()

    @Test fun sixFailedAutomaticSyncsInARowBringTheSyncErrorNotificationEachMonth() {
        // the user's sync server is not there
        val user = "alarm@example.com"
        val password = Host.backend.createUser(user)
        Host.backend.setSyncUrl(user, Host.backend.baseUrl() + "/sync/gone")
        Host.registerContacts()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        compose.logIn(user, password)
        compose.waitForText("Sync now")

        val settings = app.appComponent.syncSettingsDataStore()
        for (failed in 1..6) {
            Robolectric.buildService(TelvivikSyncService::class.java, Intent()).create().startCommand(0, failed)
            awaitMain(30_000) { settings.numberOfFailedSyncs.blockingFirst() == failed }
        }
        val alarmManager = app.getSystemService(AlarmManager::class.java)!!
        val alarms = shadowOf(alarmManager)
        awaitMain { alarms.scheduledAlarms.isNotEmpty() }
        assertFalse(settings.autoSync.blockingFirst())
        val alarm = alarms.scheduledAlarms.single()
        assertTrue(alarm.triggerAtMs <= System.currentTimeMillis() + 5000)

        alarms.fireAlarm(alarm)
        shadowOf(Looper.getMainLooper()).idle()
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertTrue(notifications.any { shadowOf(it).contentTitle == "Telvivik has not synced for a while" })
        val next = alarms.scheduledAlarms.single()
        assertEquals(TimeUnit.DAYS.toMillis(30).toDouble(), (next.triggerAtMs - System.currentTimeMillis()).toDouble(), 1000.0)

        // a restart drops the alarm; it is set again at boot
        alarmManager.cancel(next.operation!!)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(next.triggerAtMs, alarms.scheduledAlarms.single().triggerAtMs)
    }
}
