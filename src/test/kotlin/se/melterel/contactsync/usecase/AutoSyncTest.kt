/*
 * Checks that enabling auto sync keeps one unique periodic sync work. It repeats every 24 hours
 * after a 20-hour first delay and needs a connection. Enabling it again after the Wi-Fi-only
 * setting is saved updates the constraint in place, and disabling it cancels the work.
 */
package se.melterel.contactsync.usecase

import androidx.test.core.app.ApplicationProvider
import androidx.work.NetworkType
import androidx.work.WorkInfo
import app.KeepApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.TestWorkManager
import testing.uniqueWork
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AutoSyncTest {
    @get:Rule val workManager = TestWorkManager()
    private val component = ApplicationProvider.getApplicationContext<KeepApplication>().appComponent

    @Test fun autoSyncKeepsADailySyncOnTheNetworksTheSettingAllows() {
        val autoSync = component.updateAutoSyncInteractor()
        autoSync.execute(true)
        val daily = uniqueWork("perform-periodic-sync") { it.state == WorkInfo.State.ENQUEUED }
        // The 24-hour period and 20-hour initial delay are exact, so any change in the
        // interactor's schedule fails here.
        assertEquals(TimeUnit.HOURS.toMillis(24), daily.periodicityInfo!!.repeatIntervalMillis)
        assertEquals(TimeUnit.HOURS.toMillis(20), daily.initialDelayMillis)
        assertEquals(NetworkType.CONNECTED, daily.constraints.requiredNetworkType)

        // the next switch-on (as after each good sync) takes up "sync only on Wi-Fi" and keeps the schedule
        component.syncSettingsDataStore().setSyncOnlyOnWiFi(true).blockingGet()
        autoSync.execute(true)
        // The predicate selects the version of the work whose constraint is now unmetered, which
        // only the second execute produces.
        val wifiOnly = uniqueWork("perform-periodic-sync") { it.constraints.requiredNetworkType == NetworkType.UNMETERED }
        // The same id and next run time show the work was updated rather than replaced, so the
        // daily schedule does not restart.
        assertEquals(listOf(daily.id, daily.nextScheduleTimeMillis), listOf(wifiOnly.id, wifiOnly.nextScheduleTimeMillis))

        autoSync.execute(false)
        // Switching off ends in the cancelled state of the same unique work.
        uniqueWork("perform-periodic-sync") { it.state == WorkInfo.State.CANCELLED }
    }
}
