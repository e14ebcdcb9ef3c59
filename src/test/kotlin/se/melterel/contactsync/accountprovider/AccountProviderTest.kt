/*
 * Checks that the account provider turns the system's per-account contacts auto-sync switch into
 * app state. Switching on must leave the unique "perform-periodic-sync" work enqueued and the
 * stored autoSync flag true. Switching off must leave that work cancelled and the flag false. The
 * provider is created before anything else, then one account is added, and the main looper is
 * idled after each switch so the provider's delayed reaction runs before the checks.
 */
package se.melterel.contactsync.accountprovider

import android.accounts.AccountManager
import android.content.ContentResolver
import android.os.Looper
import android.provider.ContactsContract
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import app.KeepApplication
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.TestWorkManager
import testing.awaitMain
import testing.uniqueWork
import java.time.Duration

/** The account provider, created as Android creates the app's providers, following auto-sync as the system settings switch it. */
@RunWith(RobolectricTestRunner::class)
class AccountProviderTest {
    @get:Rule val workManager = TestWorkManager()
    private val app = ApplicationProvider.getApplicationContext<KeepApplication>()

    @Test fun autoSyncSwitchedInTheSystemSettingsStartsOrStopsTheDailySync() {
        // Acquiring and closing a client makes Robolectric create the provider, so it exists
        // before the first sync setting changes.
        app.contentResolver.acquireContentProviderClient("${app.packageName}.Account")!!.close()
        val accounts = AccountManager.get(app)
        accounts.addAccount(app.packageName, null, null, bundleOf("AccountName" to "Telvivik"), null, null, null).result
        val account = accounts.getAccountsByType(app.packageName).single()
        val autoSync = app.appComponent.syncSettingsDataStore().autoSync

        switchAutoSync(account, true)
        uniqueWork("perform-periodic-sync") { it.state == WorkInfo.State.ENQUEUED }
        awaitMain { autoSync.blockingFirst() }
        switchAutoSync(account, false)
        uniqueWork("perform-periodic-sync") { it.state == WorkInfo.State.CANCELLED }
        awaitMain { !autoSync.blockingFirst() }
    }

    /** The user switches the account's contacts sync in the system settings; the provider waits a moment for more switches. */
    private fun switchAutoSync(account: android.accounts.Account, on: Boolean) {
        ContentResolver.setSyncAutomatically(account, ContactsContract.AUTHORITY, on)
        // Advances the simulated clock by 800 ms so the provider's wait for more switches runs out
        // before the work state and the stored flag are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800))
    }
}
