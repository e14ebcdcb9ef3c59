/*
 * Checks the prompts MainActivity shows at start for a logged-in user. It uses an empty Compose
 * rule and launches activities through ActivityScenario, so one test can start the app several
 * times. PlatformExemptions sets what the platform reports about hibernation exclusion and battery
 * optimization. The first test walks the "Be a hero" flow: login suppresses it, the next launch
 * shows it, each settings screen opens in turn, the state is checked again on each return until no
 * prompt remains, and a later launch lets the user dismiss it. The second test checks that a push
 * makes the Sync tab request the notification permission.
 */
package app.ui.composable

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import app.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host
import testing.PlatformExemptions
import testing.TestWorkManager
import testing.deliverPush
import testing.logIn
import testing.returnFromOtherActivity
import testing.waitForText
import testing.waitOnMain

@RunWith(RobolectricTestRunner::class)
class StartupPromptsTest {
    private val workManager = TestWorkManager()
    private val compose = createEmptyComposeRule()
    private val platform = PlatformExemptions()
    /**
     * TestWorkManager is the outer rule, so it is in place before the compose rule and before any
     * activity the test launches.
     */
    @get:Rule val rules: RuleChain = RuleChain.outerRule(workManager).around(compose)

    private fun launch() = ActivityScenario.launch(MainActivity::class.java)
    /**
     * onActivity runs the block on the main thread with the live activity, and the intent is
     * carried out through a local var; nextStartedActivity is consumed, so repeated calls return
     * later intents or null.
     */
    private fun ActivityScenario<MainActivity>.nextStarted(): Intent? {
        var intent: Intent? = null
        onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }
    /**
     * Blocks until no node carries the text, failing on the default timeout otherwise.
     */
    private fun gone(text: String) = compose.waitUntil { compose.onAllNodes(hasText(text)).fetchSemanticsNodes().isEmpty() }

    @Test fun startedLoggedInTheAppAsksToStayAwakeOpensTheSettingsAndChecksAgainOnReturn() {
        val password = Host.backend.createUser("hero@example.com")
        platform.set(hibernationExcluded = false, ignoringBatteryOptimizations = false)
        launch().use {
            compose.logIn("hero@example.com", password)
            compose.waitForText("Sync now")
            compose.onAllNodes(hasText("Be a hero")).assertCountEquals(0) // log-in turns the prompt off
        }
        // Second launch with the same stored login: both platform checks are still false, so the
        // prompt now shows.
        launch().use { app ->
            compose.waitForText("Be a hero")
            compose.onNodeWithText("Continue").performClick()
            compose.waitForText("Keep the app active")
            compose.onNodeWithText("Open settings").performClick()
            // The first settings screen opened is the app details page for the package.
            val unusedApps = app.nextStarted()!!
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, unusedApps.action)
            assertEquals(Uri.parse("package:com.telvivik.mobile"), unusedApps.data)

            // With only hibernation fixed, the return must lead to the next missing exemption,
            // battery optimization.
            platform.set(hibernationExcluded = true, ignoringBatteryOptimizations = false)
            app.returnFromOtherActivity()
            compose.waitForText("Allow background sync")
            compose.onNodeWithText("Open settings").performClick()
            assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, app.nextStarted()!!.action)

            // Once both exemptions are granted, the return shows no prompt and leaves the Sync tab
            // in place.
            platform.set(hibernationExcluded = true, ignoringBatteryOptimizations = true)
            app.returnFromOtherActivity()
            gone("Allow background sync")
            compose.onNodeWithText("Sync now").assertExists()
        }
        // Third launch with battery optimization off again: the prompt comes back, and Not now
        // closes it.
        platform.set(hibernationExcluded = true, ignoringBatteryOptimizations = false)
        launch().use {
            compose.waitForText("Be a hero")
            compose.onNodeWithText("Not now").performClick()
            gone("Be a hero")
        }
    }

    @Test fun withAutoSyncOnTheSyncTabAsksForTheNotificationPermission() {
        val password = Host.backend.createUser("notify@example.com")
        launch().use { app ->
            compose.logIn("notify@example.com", password)
            compose.waitForText("Sync now")
            // Right after login no permission has been requested; the request must follow the push
            // below.
            app.onActivity { assertNull(shadowOf(it).lastRequestedPermission) }

            deliverPush("REQUEST", "REQUEST_AUTO_ON")
            // Stays null until the activity records a permission request.
            var asked: Array<String>? = null
            // waitOnMain repeats the check until the shadow reports a request.
            compose.waitOnMain {
                app.onActivity { asked = shadowOf(it).lastRequestedPermission?.requestedPermissions }
                asked != null
            }
            // Exactly one permission is requested, POST_NOTIFICATIONS.
            assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), asked)
        }
    }
}
