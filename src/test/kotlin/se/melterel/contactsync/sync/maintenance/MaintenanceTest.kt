/*
 * Checks that starting the application runs the start-up maintenance work, once contacts
 * permissions are granted and the contacts provider is registered. That work must leave exactly
 * one contacts settings row for the account, with its ungrouped contacts visible.
 */
package se.melterel.contactsync.sync.maintenance

import android.Manifest
import android.provider.ContactsContract
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import app.KeepApplication
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host
import testing.TestWorkManager
import testing.uniqueWork

@RunWith(RobolectricTestRunner::class)
class MaintenanceTest {
    /**
     * A plain rule is enough here because no activity is launched, so nothing can use WorkManager
     * before it is set up.
     */
    @get:Rule val workManager = TestWorkManager()

    @Test fun appStartRunsTheMaintenanceJobThatShowsTheAccountsUngroupedContacts() {
        val app = ApplicationProvider.getApplicationContext<KeepApplication>()
        // Granted before the contacts provider is registered, so the start-up job finds permission
        // to touch contacts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        Host.registerContacts()

        // the start-up broadcast, the receiver and the job run as the main looper runs
        assertEquals(WorkInfo.State.SUCCEEDED, uniqueWork("maintenance-application-created").state)
        val settings = app.contentResolver.query(ContactsContract.Settings.CONTENT_URI,
            arrayOf(ContactsContract.Settings.UNGROUPED_VISIBLE), "account_name=? AND account_type=?",
            arrayOf("Telvivik", "com.telvivik.mobile"), null)!!
        // Reads every matching row, so the test fails if there is no row, a second row for the
        // account or any value other than 1.
        settings.use { assertEquals(listOf(1), generateSequence { if (it.moveToNext()) it.getInt(0) else null }.toList()) }
    }
}
