/*
 * Covers three ways a session ends: the Settings tab's Log out button, the delete-account web
 * page, and a REST call answered with 401 after the backend revokes the user. Each test logs in
 * through the local helper, which creates the backend user and waits for the Sync tab. Afterwards
 * the test reads the stored user from the sync settings store to see whether it is marked as
 * logged out. The first test also registers a LogoutView with the presenter, so it can check the
 * store's state at the moment views are told. It also checks the cleared device id and the
 * relaunch of the main screen.
 */
package app

import android.content.Context
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.ui.MainActivity
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import se.melterel.contactsync.clientapi.view.LogoutView
import testing.Host
import testing.logIn
import testing.navigate
import testing.openSettingsTab
import testing.waitForText
import testing.webViews

@RunWith(RobolectricTestRunner::class)
class LogoutTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val app get() = ApplicationProvider.getApplicationContext<KeepApplication>()
    /**
     * A getter, so each read takes the store's current first value after whatever the test just
     * did, instead of a value captured when the class was built.
     */
    private val storedUser get() = app.appComponent.syncSettingsDataStore().mobicalUser.blockingFirst()

    private fun logIn(user: String) {
        compose.logIn(user, Host.backend.createUser(user))
        compose.waitForText("Sync now")
    }

    @Test fun logOutClearsDeviceAndCredentialsAndReturnsToTheIntro() {
        logIn("logout@example.com")
        // Stays null unless showLogout is called, so the later assertion also proves that the view
        // was notified.
        var loggedOutWhenShown: Boolean? = null // what the logout views find in the store
        app.appComponent.logoutPresenter().addLogoutView(object : LogoutView {
            // Reads the store while the view is being notified; true means the credentials were
            // already cleared before views were told.
            override fun showLogout(logoutEnabled: Boolean) { loggedOutWhenShown = storedUser.isLoggedOut }
            override fun showBeforeLogout(logoutEnabled: Boolean) {}
        })
        compose.openSettingsTab()
        compose.waitForText("Log out")
        compose.onNodeWithText("Log out").performClick()
        compose.waitForText("Create an account")
        assertEquals(true, loggedOutWhenShown)
        // The device id key must hold the empty string; if the key were gone, getString would
        // return its null default and the assertion would fail.
        assertEquals("", app.getSharedPreferences("preferences", Context.MODE_PRIVATE).getString("persisted_device_id", null))
        // the activity is resumed: LogoutObserverKeep reopens the main screen
        val started = shadowOf(app).nextStartedActivity
        // nextStartedActivity is consumed from the shadow application, and !! fails the test if
        // the started intent has no component.
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertTrue(started.getBooleanExtra("extra_show_logout_msg", false))
    }

    @Test fun deleteAccountPageCancelledReturnsToSettingsAndDeletedLogsOut() {
        val user = "delete@example.com"
        logIn(user)
        // The click has to happen inside this block, so the tap arrives while the backend is not
        // answering; leaving the block lets the backend reply.
        synchronized(Host.backend) { // the backend answers nothing meanwhile: tapped before the page's URL is known
            compose.openSettingsTab()
            compose.waitForText("Delete account")
            compose.onNodeWithText("Delete account").performClick()
            compose.waitForIdle()
        }
        val page = Host.backend.baseUrl() + "/web/deleteaccount"
        compose.waitUntil { compose.webViews().any { shadowOf(it).lastLoadedUrl?.startsWith(page) == true } }
        // The expected header is HTTP Basic built from the user name and the stored sync token,
        // e.g. "user:token" encodes to "Basic dXNlcjp0b2tlbg==".
        val auth = "Basic " + Base64.getEncoder().encodeToString("$user:${storedUser.syncToken}".toByteArray())
        assertEquals(auth, shadowOf(compose.webViews()[0]).lastAdditionalHttpHeaders["Authorization"])
        // A result URL with deleted=false stands for a cancel; the app must go back to Settings,
        // which the Log out text shows.
        compose.webViews()[0].navigate("$page/result?deleted=false")
        compose.waitForText("Log out")

        compose.onNodeWithText("Delete account").performClick()
        compose.waitUntil { compose.webViews().isNotEmpty() }
        // The account is removed before the deleted=true result is sent, so the app's logout runs
        // against an account that no longer exists on the backend.
        Host.backend.deleteAccount(user) // what the page does
        compose.webViews()[0].navigate("$page/result?deleted=true")
        compose.waitForText("Create an account")
        assertTrue(storedUser.isLoggedOut)
        assertFalse(Host.backend.hasUser(user))
    }

    @Test fun revokedUserIsLoggedOutByTheNextRestCall() {
        logIn("revoked@example.com")
        Host.backend.revokeUser("revoked@example.com")
        compose.openSettingsTab() // loads the profile image: 401
        compose.waitForText("Create an account")
        assertTrue(storedUser.isLoggedOut)
    }
}
