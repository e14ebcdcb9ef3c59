/*
 * Logs in through the UI as a user created on the Host backend. It then checks what a successful
 * login leaves behind: the Sync tab with its four-tab bar, a device the backend knows under the id
 * the app stored, one account of the app's type in AccountManager, and the user id in the sync
 * settings store. The second test checks that a failed login's error stays until the password
 * field is edited.
 */
package app

import android.accounts.AccountManager
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.test.core.app.ApplicationProvider
import app.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.Host
import testing.logIn
import testing.waitForText

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    /**
     * One string serves both waitForText and the hasText matcher, so both look for exactly the
     * same message.
     */
    private val error = "Could not log in. Check your user name and password and try again."

    @Test fun userCreatedOnTheBackendLogsInAndSeesTheSyncTab() {
        val password = Host.backend.createUser("login@example.com")
        compose.logIn("login@example.com", password)
        compose.waitForText("Sync now")
        compose.onNodeWithText("Sync now").assertIsDisplayed()
        // the bottom bar with the four tabs
        compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).assertCountEquals(4)

        val app = ApplicationProvider.getApplicationContext<KeepApplication>()
        // loadDevice must return a stored device after login; !! fails the test if it returns
        // null.
        val device = app.appComponent.deviceRepository().loadDevice()!!
        // Ties the local record to the server: the backend must hold a device under the id the app
        // saved.
        assertNotNull(Host.backend.device("login@example.com", device.deviceId))
        assertEquals(1, AccountManager.get(app).getAccountsByType("com.telvivik.mobile").size)
        assertEquals("login@example.com", app.appComponent.syncSettingsDataStore().mobicalUser.blockingFirst().userId)
    }

    @Test fun wrongPasswordShowsTheErrorUntilTheUserTypesAgain() {
        Host.backend.createUser("wrong@example.com", "right")
        compose.logIn("wrong@example.com", "wrong")
        compose.waitForText(error)
        // Index 1 is the password field, after the user name at index 0; one typed character is
        // enough to clear the error.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("x")
        // Passes only once no node in the tree carries the error text.
        compose.waitUntil { compose.onAllNodes(hasText(error)).fetchSemanticsNodes().isEmpty() }
    }
}
