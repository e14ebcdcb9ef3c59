/*
 * Drives the app's push handling under Robolectric. Helpers hand push messages, notifications and
 * new tokens to the messaging service. The work those messages start is run through
 * TestWorkManager or runEnqueuedWork. Each test then checks the effect on the Host backend, the
 * phone's contacts provider and the sync settings store. Every test except the notification one
 * first logs in through the compose UI. Acknowledgements are compared as an ordered list of push
 * types, so each assertion also fixes how many acknowledgements were sent and in which order.
 */
package se.melterel.contactsync.firebase

import android.Manifest
import android.app.NotificationManager
import android.content.ContentProviderOperation
import android.provider.ContactsContract.AUTHORITY
import android.provider.ContactsContract.CommonDataKinds.StructuredName
import android.provider.ContactsContract.Data
import android.provider.ContactsContract.RawContacts
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.work.NetworkType
import androidx.work.WorkInfo
import app.KeepApplication
import app.ui.MainActivity
import com.fasterxml.jackson.databind.ObjectMapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.melterel.contactsync.clientapi.settings.SettingsModel
import se.melterel.contactsync.clientapi.sync.SyncInterface
import se.melterel.contactsync.logbackup.LogFileService
import stubs.contacts.ContactsProvider
import testing.Host
import testing.TestWorkManager
import testing.awaitMain
import testing.deliverNewToken
import testing.deliverNotification
import testing.deliverPush
import testing.forgetJobIntentEnqueuers
import testing.logIn
import testing.openSettingsTab
import testing.runEnqueuedWork
import testing.runPushedSync
import testing.uniqueWork
import testing.waitForText

/** Pushes as FCM delivers them to the app's messaging service, and the jobs they start, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val workManager = TestWorkManager()
    private val compose = createAndroidComposeRule<MainActivity>()
    /**
     * The work manager rule is set up before MainActivity is launched and torn down after it.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)

    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()
    /**
     * A getter, so each read looks the data store up again through appComponent.
     */
    private val store get() = app.appComponent.syncSettingsDataStore()

    /**
     * The contacts provider is registered only when contacts is true. Both contacts permissions
     * are granted either way. The user name is returned so tests can pass it to backend queries.
     */
    private fun logIn(user: String, contacts: Boolean = true): String {
        if (contacts) Host.registerContacts()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        compose.logIn(user, Host.backend.createUser(user))
        compose.waitForText("Sync now")
        return user
    }

    /**
     * The types come back in the order the backend recorded the acknowledgements.
     */
    private fun acknowledged(user: String) = Host.backend.pushAcknowledgements(user).map { it.path("type").asText() }

    @Test fun syncPushIsAcknowledgedAndAStaleConfigIsFetchedAnewByTheNextJob() {
        val user = logIn("push-sync@example.com")
        val settings = SettingsModel(app)
        // The stale-config push only sets the force-update flag. The next sync job fetches the
        // config and clears the flag. The acknowledgement list ends up holding only REQUEST_SYNC,
        // so the CONFIG_STATE push adds no entry.
        deliverPush("CONFIG_STATE", "STALE")
        assertTrue(settings.forceUpdateRemoteConfig())
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.runPushedSync(compose))
        assertFalse(settings.forceUpdateRemoteConfig())
        awaitMain { acknowledged(user) == listOf("REQUEST_SYNC") }
    }

    @Test fun autoSyncPushesSwitchTheDailySyncOnAndOff() {
        val user = logIn("push-auto@example.com")
        Host.backend.addContact(user, "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Doe;Jane\r\nFN:Jane Doe\r\nEND:VCARD\r\n")
        deliverPush("REQUEST", "REQUEST_AUTO_ON")
        // uniqueWork waits until the named unique work matches the predicate and returns its info.
        val daily = uniqueWork("perform-periodic-sync") { it.state == WorkInfo.State.ENQUEUED }
        awaitMain { store.autoSync.blockingFirst() }
        assertEquals(NetworkType.CONNECTED, daily.constraints.requiredNetworkType)

        // Marking the constraints and the initial delay as met makes the daily work run now
        // instead of after its period.
        workManager.driver.setAllConstraintsMet(daily.id)
        workManager.driver.setInitialDelayMet(daily.id)
        awaitMain(30_000) { phoneContacts() == 1 }
        // a good sync ends by turning auto sync on again, which schedules the daily sync anew: OFF comes after that
        awaitMain { store.lastSyncSummary.blockingFirst().lastSyncResult == SyncInterface.SyncResult.SUCCESSFUL }
        // Waiting for a higher generation than the first enqueue proves the reschedule happened
        // before AUTO_OFF is sent.
        uniqueWork("perform-periodic-sync") { it.state == WorkInfo.State.ENQUEUED && it.generation > daily.generation }

        deliverPush("REQUEST", "REQUEST_AUTO_OFF")
        uniqueWork("perform-periodic-sync") { it.state == WorkInfo.State.CANCELLED }
        awaitMain { !store.autoSync.blockingFirst() }
        awaitMain { acknowledged(user) == listOf("REQUEST_AUTO_ON", "REQUEST_AUTO_OFF") }
    }

    @Test fun pingUploadsTheUserStateAndIsAcknowledgedWithTheContainers() {
        val user = logIn("push-ping@example.com")
        // Inserts one local phone raw contact in a single batch. The back reference to operation 0
        // gives the name row the id of the raw contact inserted just before it.
        app.contentResolver.applyBatch(AUTHORITY, arrayListOf(
            ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_TYPE, "com.android.localphone")
                .withValue(RawContacts.ACCOUNT_NAME, "Phone").build(),
            ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.GIVEN_NAME, "Bo")
                .withValue(StructuredName.FAMILY_NAME, "Ek").build()))
        // a ping that fails, here for want of the contacts permission, is not answered and leaves the next one working
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS)
        deliverPush("REQUEST", "REQUEST_PING")
        // This is the provider instance registered for the contacts authority. Its counter shows
        // the first ping's query being refused.
        val contacts = app.contentResolver.acquireContentProviderClient(AUTHORITY)!!.localContentProvider as ContactsProvider
        awaitMain { contacts.refusedQueries() == 1 }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        deliverPush("REQUEST", "REQUEST_PING")
        // Both must arrive: the log upload and the acknowledgement come from the second ping.
        awaitMain { Host.backend.logs(user).isNotEmpty() && acknowledged(user).isNotEmpty() }
        // single() also proves the refused ping uploaded nothing.
        val uploaded = ObjectMapper().readTree(Host.backend.logs(user).single().text()).path("containers")
        val acknowledged = Host.backend.pushAcknowledgements(user).single()
        assertEquals("REQUEST_PING", acknowledged.path("type").asText())
        // The uploaded state and the acknowledgement must both list the phone account with the one
        // inserted name.
        for (containers in listOf(uploaded, acknowledged.path("containers"))) {
            val phone = containers.single { it.path("accountName").asText() == "Phone" }
            assertEquals("com.android.localphone", phone.path("accountType").asText())
            assertEquals(listOf("Bo Ek"), phone.path("contactList").map { it.path("firstName").asText() + " " + it.path("lastName").asText() })
        }
    }

    @Test fun clientLogsPushUploadsTheSavedSyncLogsAndDeletesThem() {
        forgetJobIntentEnqueuers()
        val user = logIn("push-logs@example.com", contacts = false) // without the phone's contacts the sync fails
        // With the backend unavailable, the sync fails and the log upload is refused.
        Host.backend.setAvailable(false)
        assertEquals(WorkInfo.State.FAILED, workManager.runPushedSync(compose))
        // the operation saves its log and starts the upload before it stores its result
        awaitMain { store.lastSyncSummary.blockingFirst().lastSyncResult == SyncInterface.SyncResult.FAILED }
        // Runs the LogFileService work enqueued under that job id. true means some was queued.
        assertTrue(runEnqueuedWork(LogFileService::class.java, 1001))
        awaitMain { Host.backend.refusedCalls().any { it.endsWith("/log") } }
        assertEquals(1, logFiles().size) // the failed sync's log, kept as its upload was refused

        Host.backend.setAvailable(true)
        assertTrue(Host.backend.logs(user).isEmpty()) // what the stand-in holds next came from the push's run
        deliverPush("REQUEST", "REQUEST_CLIENT_LOGS")
        // Runs queued log work until none is left, waiting each time until no gzipped log stays in
        // the files directory.
        while (runEnqueuedWork(LogFileService::class.java, 1001)) awaitMain { logFiles().isEmpty() }
        // The single upload must carry the auto-sync line of the saved log.
        assertTrue("[autosync]false" in Host.backend.logs(user).single().text())
        awaitMain { acknowledged(user) == listOf("REQUEST_CLIENT_LOGS") }
    }

    /**
     * No login is needed. Each of the two notifications is checked on its own, and each tap must
     * start MainActivity again.
     */
    @Test fun notificationPushIsShownAndEachTapOpensTheApp() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        for (title in listOf("News", "More news")) {
            deliverNotification(title, "Your contacts are safe")
            val shown = notifications.allNotifications.last()
            assertEquals(title, shadowOf(shown).contentTitle)
            shown.contentIntent.send()
            assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        }
    }

    @Test fun aNewTokenRegistersTheDeviceAndAFailedRegistrationIsRetried() {
        val user = logIn("push-token@example.com")
        val deviceId = app.appComponent.deviceRepository().loadDevice()!!.deviceId
        // Reads the cloud id the backend stores for this device, which is the token it last
        // registered.
        fun cloudId() = Host.backend.device(user, deviceId)!!.path("cloudId").asText()
        deliverNewToken("token-2")
        awaitMain { cloudId() == "token-2" }

        // the server is down: registration is retried later, and then it registers
        Host.backend.setAvailable(false)
        deliverNewToken("token-3")
        // While the backend is down, registration leaves the unique work enqueued for a later
        // retry.
        val retry = uniqueWork("register-device") { it.state == WorkInfo.State.ENQUEUED }
        Host.backend.setAvailable(true)
        // Meeting the delay runs the retry at once. The backend is back, so it succeeds and stores
        // token-3.
        workManager.driver.setInitialDelayMet(retry.id)
        assertEquals(WorkInfo.State.SUCCEEDED, uniqueWork("register-device").state)
        assertEquals("token-3", cloudId())

        // a retry that comes after the user logged out ends without registering
        Host.backend.setAvailable(false)
        deliverNewToken("token-4")
        val afterLogout = uniqueWork("register-device") { it.state == WorkInfo.State.ENQUEUED }
        Host.backend.setAvailable(true)
        compose.openSettingsTab()
        compose.waitForText("Log out")
        compose.onNodeWithText("Log out").performClick()
        compose.waitForText("Create an account")
        // The retry runs only after logout, so it fails and the backend keeps token-3.
        workManager.driver.setInitialDelayMet(afterLogout.id)
        assertEquals(WorkInfo.State.FAILED, uniqueWork("register-device").state)
        assertEquals("token-3", cloudId())
    }

    /**
     * Only the gzipped log files in the app's files directory are counted.
     */
    private fun logFiles() = app.filesDir.list()!!.filter { it.endsWith(".log.gz") }
    private fun phoneContacts() = app.contentResolver.query(RawContacts.CONTENT_URI, null, null, null, null)!!.use { it.count }
}
