package se.melterel.contactsync.sync.maintenance

import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract.Settings
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import app.KeepApplication
import app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host
import testing.TestWorkManager
import testing.awaitMain
import testing.logInWithContacts
import testing.uniqueWork

/** The system's broadcasts to the maintenance receiver (the app's own start-up broadcast is in MaintenanceTest). */
@RunWith(RobolectricTestRunner::class)
class MaintenanceBroadcastsTest {
    private val workManager = TestWorkManager()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * WorkManager is the outer rule, so it is ready before the activity starts.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)

    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()

    @Test fun eachBroadcastRunsItsMaintenanceJobAndAnUpdateRegistersTheNewVersion() {
        // the app started without contacts permissions, so its start-up job did nothing yet
        val user = compose.logInWithContacts("maintenance@example.com")
        // Once the boot job has run, the account's ungrouped contacts are visible.
        broadcast(Intent(Intent.ACTION_BOOT_COMPLETED), "maintenance-boot-completed")
        val settings = app.contentResolver.query(Settings.CONTENT_URI, arrayOf(Settings.UNGROUPED_VISIBLE),
            "account_name=? AND account_type=?", arrayOf("Telvivik", app.packageName), null)!!
        // moveToFirst fails the check when there is no settings row for the account.
        settings.use { assertTrue(it.moveToFirst() && it.getInt(0) == 1) }

        // an update installed meanwhile, and the user was moved to another sync server
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "8.6.0"
        Host.backend.setSyncUrl(user, Host.backend.syncUrl() + "/2")
        broadcast(Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.packageName), "maintenance-package-replaced")
        val deviceId = app.appComponent.deviceRepository().loadDevice()!!.deviceId
        // the device is registered again with the new version (the job's calls go on after it has ended)
        awaitMain { Host.backend.device(user, deviceId)!!.path("swv").asText() == "8.6.0" }
        // The stored sync URL must follow the server's new one.
        awaitMain { app.appComponent.syncSettingsDataStore().syncUrl.blockingFirst() == Host.backend.syncUrl() + "/2" }

        // (PACKAGE_FULLY_REMOVED for the app's own package: Android does not send it to the app it removed)
        broadcast(Intent(BasicMaintenanceReceiver.ACTION_REGISTRY_BOOTSTRAPPED), "maintenance-registry-bootstrapped")
    }

    private fun broadcast(intent: Intent, job: String) {
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        // The job name labels the assertion; the job must have succeeded by the time the looper is
        // idle.
        assertEquals(job, WorkInfo.State.SUCCEEDED, uniqueWork(job).state)
    }
}
