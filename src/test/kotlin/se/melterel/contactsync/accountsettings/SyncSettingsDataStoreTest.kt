/*
 * Exercises the sync settings store through login, the setters and logout, reading every value
 * back from its stream with blockingFirst. The defaults are checked before login. After logout the
 * test shows which values are cleared and which ones remain.
 */
package se.melterel.contactsync.accountsettings

import androidx.test.core.app.ApplicationProvider
import app.KeepApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.melterel.contactsync.clientapi.sync.SyncInterface.SyncResult

@RunWith(RobolectricTestRunner::class)
class SyncSettingsDataStoreTest {
    private val store = ApplicationProvider.getApplicationContext<KeepApplication>().appComponent.syncSettingsDataStore()

    @Test fun loginSettingsAndLogoutAsTheSyncReadsThem() {
        // Defaults of a fresh store: not logged in, never synced, and a minimum interval of
        // 3,600,000 ms, which is one hour.
        assertFalse(store.mobicalUser.blockingFirst().isLoggedIn)
        assertEquals(SyncResult.NEVER_SYNCED, store.lastSyncSummary.blockingFirst().lastSyncResult)
        assertEquals(3_600_000L, store.minSyncInterval.blockingFirst())

        store.login("Ann Lee@Example.com", "token", "http://sync.example/", 7_200_000L).blockingGet()
        store.setAutoSync(true).blockingGet()
        store.setClientAnchor("42").blockingGet()
        store.setSyncOnlyOnWiFi(true).blockingGet()
        store.setLastSyncResult(SyncResult.FAILED, 1234L).blockingGet()
        val user = store.mobicalUser.blockingFirst()
        assertEquals(listOf("annlee@example.com", "token"), listOf(user.userId, user.syncToken))
        assertEquals("http://sync.example/", store.syncUrl.blockingFirst())
        assertEquals(LastSyncSummary(1234L, SyncResult.FAILED), store.lastSyncSummary.blockingFirst())

        // logging out forgets the user, the token and the server; the rest of the settings stay
        store.logout().blockingGet()
        assertFalse(store.mobicalUser.blockingFirst().isLoggedIn)
        assertEquals("", store.syncUrl.blockingFirst())
        assertEquals("42", store.clientAnchor.blockingFirst())
        assertTrue(store.autoSync.blockingFirst() && store.syncOnlyOnWiFi.blockingFirst())
        // The interval passed to login, 7,200,000 ms, is kept through logout, along with the
        // anchor, auto-sync and Wi-Fi settings.
        assertEquals(7_200_000L, store.minSyncInterval.blockingFirst())
    }
}
