/*
 * Exercises the four bottom tabs after login, finding them by their Tab role and picking them by
 * index. The Settings tab (1) shows the user, uploads a picked image and keeps the Wi-Fi switch
 * across an activity restart. The Info tab (2) opens the third-party page from the assets in a
 * WebView. The Merge tab (3) shows a badge, handles an unreachable backend, loads the merge page
 * and finishes when the page calls the app's JavaScript bridge. Helpers read state the semantics
 * tree does not expose: the image shape from the painter in the node's modifiers, the badge from a
 * reflective count of layout nodes, and the WebView from the resumed activity's view tree.
 */
package app.ui.composable

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.InspectableValue
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.core.view.children
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.KeepApplication
import app.entity.MergeContactJavaScriptInterface
import app.ui.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host
import testing.addDeviceContact
import testing.logIn
import testing.logInWithContacts
import testing.syncNow
import testing.waitForText
import java.awt.image.BufferedImage
import java.io.File
import java.net.URI
import java.net.URLEncoder
import java.util.Base64
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class TabsTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()
    private val app get() = ApplicationProvider.getApplicationContext<KeepApplication>()

    /**
     * Creates the backend user when no password is passed; the default is evaluated on each call.
     */
    private fun logIn(user: String, password: String = Host.backend.createUser(user)) {
        compose.logIn(user, password)
        compose.waitForText("Sync now")
    }

    /**
     * The Settings tab holds one toggleable node, as onNode(isToggleable()) below requires, so any
     * toggleable node that is on means the switch is on.
     */
    private fun wifiSwitchOn() = compose.onAllNodes(isToggleable() and isOn()).fetchSemanticsNodes().isNotEmpty()

    /**
     * Tab nodes in semantics order; the tests use 0 for Sync, 1 for Settings, 2 for Info and 3 for
     * Merge.
     */
    private fun tab(index: Int) = compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[index]

    /** The shape (width / height) of the picture the profile image shows: its painter's intrinsic size. */
    private fun profileImageShape() = compose.onNodeWithContentDescription("Profile image").fetchSemanticsNode().layoutInfo.getModifierInfo()
        .firstNotNullOf { (it.modifier as? InspectableValue)?.inspectableElements?.firstOrNull { e -> e.name == "painter" }?.value as? Painter }
        .intrinsicSize.let { Math.round(it.width / it.height) }

    /**
     * The Badge has no semantics: it is the one layout node more in the Merge tab than in the Info tab (the layout
     * nodes' children are listed by getChildrenInfo, a Compose-internal interface: reflection).
     */
    private fun mergeBadge() = layoutNodes(3) > layoutNodes(2)

    /**
     * Counts the layout nodes under a tab, the tab's own node included, by calling getChildrenInfo
     * reflectively and adding up recursively; e.g. a node with two leaf children counts 3.
     */
    private fun layoutNodes(tab: Int): Int {
        fun count(node: Any): Int = 1 + (node.javaClass.getMethod("getChildrenInfo").invoke(node) as List<*>).sumOf { count(it!!) }
        return count(tab(tab).fetchSemanticsNode().layoutInfo)
    }

    /**
     * runOnIdle waits for Compose to settle; single() throws unless exactly one activity is
     * resumed and it holds exactly one WebView, so callers that poll during a transition must
     * catch the exception.
     */
    private fun webView(): WebView = compose.runOnIdle {
        fun views(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.children?.flatMap(::views) ?: emptySequence())
        val activity = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single()
        views(activity.window.decorView).filterIsInstance<WebView>().single()
    }

    @Test fun settingsTabShowsTheUserUploadsThePickedImageAndKeepsTheWifiSwitchAfterARestart() {
        val user = "settings@example.com"
        logIn(user)
        tab(1).performClick()
        compose.waitForText(user)
        // profileImageShape rounds width / height; with no image on the backend the picture gives
        // 1.
        assertEquals(1, profileImageShape()) // no image on the backend: the default one

        compose.onNodeWithContentDescription("Edit profile image").performClick()
        val chooser = shadowOf(compose.activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT to "image/*", chooser.action to chooser.type)
        // A 40×20 PNG gives 40 / 20 = 2, so the shape check can tell it apart from the default
        // picture.
        val picked = File(app.cacheDir, "picked.png").apply { ImageIO.write(BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", this) }
        // Answers the chooser's request with the picked file, as a chooser app would return it.
        shadowOf(compose.activity).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        compose.waitUntil(15_000) { Host.backend.profileImage(user) != null }
        // The stored text must decode to exactly the picked file's bytes; the MIME decoder accepts
        // line breaks in the Base64.
        assertArrayEquals(picked.readBytes(), Base64.getMimeDecoder().decode(Host.backend.profileImage(user)["base64Photo"].asText()))
        compose.waitUntil { profileImageShape() == 2 }

        // Exactly one toggleable node must exist, and it must start off.
        compose.onNode(isToggleable()).assertIsOff().performClick()
        compose.waitUntil { app.appComponent.syncSettingsDataStore().syncOnlyOnWiFi.blockingFirst() }
        compose.waitUntil { wifiSwitchOn() } // the switch shows what the store gives back

        // a new launch: the stored switch value and the backend's image show
        compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Sync now")
            tab(1).performClick()
            compose.waitForText(user)
            compose.waitUntil { wifiSwitchOn() }
            // After the restart the image must come from the backend again; up to 15 000 ms are
            // allowed.
            compose.waitUntil(15_000) { profileImageShape() == 2 }
        }
    }

    @Test fun infoScreensShowTheAboutPageAndTheTabOpensAndClosesTheThirdPartyPage() {
        compose.onNodeWithText("Learn more").performClick()
        compose.onNodeWithText("How it works").assertIsDisplayed()
        compose.onAllNodes(hasText("Third-party software")).assertCountEquals(0)
        // Back must be dispatched on the UI thread; it leaves the intro's info screen.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

        logIn("info@example.com")
        tab(2).performClick()
        compose.onNodeWithText("How it works").assertIsDisplayed()
        compose.onNodeWithText("Third-party software").performClick()
        compose.waitForIdle()
        assertEquals("file:///android_asset/third_party_software.html", shadowOf(webView()).lastLoadedUrl)
        // The asset must exist and not be empty: read() returns -1 only at end of stream.
        app.assets.open("third_party_software.html").use { assertNotEquals(-1, it.read()) }
        compose.onNodeWithText("Close").performClick()
        compose.onNodeWithText("How it works").assertIsDisplayed()
    }

    @Test fun mergeTabShowsTheBadgeRunsTheMergePageAndCompletesThroughTheBridge() {
        // two phone contacts with the same name, taken up by a sync
        val user = compose.logInWithContacts("merge@example.com")
        addDeviceContact("Ann", "Lee", "+46 70 111 11 11")
        addDeviceContact("Ann", "Lee", "+46 70 222 22 22")
        compose.syncNow()
        // the app's next start asks the backend for the merge state: the badge
        compose.activityRule.scenario.moveToState(Lifecycle.State.DESTROYED)
        ActivityScenario.launch(MainActivity::class.java).use {
            // The badge is checked only after the new launch, when the app asks the backend for
            // the merge state.
            compose.waitUntil(15_000) { mergeBadge() }
            tab(3).performClick()

            // the backend cannot be reached: the alert, and its close clears it
            val port = URI(Host.backend.baseUrl()).port
            Host.backend.stop()
            try {
                compose.onNodeWithText("Start merging").performClick()
                compose.waitForText("Something went wrong. Please try again.")
            } finally {
                // Runs in finally, so a failed wait does not leave the backend stopped for the
                // rest of the test.
                Host.backend.start(port)
            }
            compose.onNodeWithText("Close").performClick()
            compose.onAllNodes(hasText("Something went wrong. Please try again.")).assertCountEquals(0)

            compose.onNodeWithText("Start merging").performClick()
            // The user is URL-encoded, e.g. '@' becomes %40.
            val mergeUrl = Host.backend.baseUrl() + "/web/merge?user=" + URLEncoder.encode(user, "UTF-8")
            // The expected URL is the merge URL plus the light theme parameter; runCatching
            // absorbs webView() throwing before the page exists.
            compose.waitUntil(15_000) { runCatching { shadowOf(webView()).lastLoadedUrl }.getOrNull() == "$mergeUrl&theme=light" }
            // what the page does: merges on the backend, then calls the app's bridge
            Host.backend.performMerge(user)
            (shadowOf(webView()).getJavascriptInterface("android") as MergeContactJavaScriptInterface).postMessage("merge_done")
            // The bridge registered under the name "android" reports completion with
            // postMessage("merge_done").
            compose.waitForText("All done")
            // Once the merge completes, the badge's extra layout node is gone.
            assertFalse(mergeBadge())
            // Index 0 picks the first node with the text if several carry it.
            compose.onAllNodes(hasText("Sync now"))[0].performClick()
            compose.waitUntil { compose.onAllNodes(hasText("All done")).fetchSemanticsNodes().isEmpty() }
            // The done screen's Sync now switches to the first tab.
            tab(0).assertIsSelected()

            // back on the tab after the completed merge: nothing left to merge
            tab(3).performClick()
            // Coming back to the Merge tab shows the completed state again, with no Sync now
            // button.
            compose.waitForText("All done")
            compose.onAllNodes(hasText("Sync now")).assertCountEquals(0)
        }
    }
}
