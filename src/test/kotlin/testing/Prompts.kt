package testing

import android.os.Looper
import android.os.PowerManager
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.KeepApplication
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import se.melterel.contactsync.firebase.MyFirebaseMessagingService
import se.melterel.contactsync.job.jobs.SyncJobOneTime

private val app get() = ApplicationProvider.getApplicationContext<KeepApplication>()

/** Waits until [condition] holds, running the main looper's due messages meanwhile (Task and Handler callbacks). */
fun ComposeTestRule.waitOnMain(timeoutMillis: Long = 15_000, condition: () -> Boolean) =
    waitUntil(timeoutMillis) { shadowOf(Looper.getMainLooper()).idle(); condition() }

/** A data push as FCM delivers it: a RemoteMessage handed to the app's messaging service. */
fun deliverPush(key: String, value: String) =
    Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        .onMessageReceived(RemoteMessage.Builder("push@fcm.googleapis.com").addData(key, value).build())

/** What the platform answers about this app's background exemptions: unused-app restrictions (app hibernation) and battery optimisation. */
class PlatformExemptions {
    fun set(hibernationExcluded: Boolean, ignoringBatteryOptimizations: Boolean) {
        shadowOf(app.packageManager).setAutoRevokeWhitelisted(hibernationExcluded)
        shadowOf(app.getSystemService(PowerManager::class.java))
            .setIgnoringBatteryOptimizations(app.packageName, ignoringBatteryOptimizations)
    }
}

/** The user leaves for a system screen and comes back: the activity is stopped, then restarted and resumed. */
fun ActivityScenario<*>.returnFromOtherActivity() {
    // Going down to CREATED runs onStop; going back to RESUMED runs onStart and onResume, so the
    // app's resume-time checks run again.
    moveToState(Lifecycle.State.CREATED)
    moveToState(Lifecycle.State.RESUMED)
}

/** A REQUEST_SYNC push, then the one-time sync job runs once its network constraint is met; its final state. */
fun TestWorkManager.runPushedSync(compose: ComposeTestRule): WorkInfo.State {
    val workManager = WorkManager.getInstance(app)
    deliverPush("REQUEST", "REQUEST_SYNC")
    var work: WorkInfo? = null
    compose.waitOnMain {
        // Only unfinished work counts, so a finished run of the same unique name from earlier is
        // not picked up.
        work = workManager.getWorkInfosForUniqueWork(SyncJobOneTime.JOB_TAG).get().firstOrNull { !it.state.isFinished }
        work != null
    }
    // Under the test driver the network constraint stays unmet until this call, and the job would
    // never run.
    driver.setAllConstraintsMet(work!!.id)
    // Allows up to 30 s for the sync itself to finish.
    compose.waitOnMain(30_000) { workManager.getWorkInfoById(work!!.id).get()!!.state.isFinished }
    return workManager.getWorkInfoById(work!!.id).get()!!.state
}
