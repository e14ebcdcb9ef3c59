package testing

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.performClick
import org.robolectric.Shadows

/** The WebViews the activity's screens show once the UI is idle (Compose hosts them in its view hierarchy). */
fun AndroidComposeTestRule<*, out ComponentActivity>.webViews(): List<WebView> {
    // Depth-first, so WebViews come back in child order, outermost first.
    fun find(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { find(view.getChildAt(it)) }
        else -> emptyList()
    }
    // runOnIdle reads the view tree on the main thread once composition has settled, so WebViews
    // just added by Compose are found.
    return runOnIdle { find(activity.window.decorView) }
}

/** Hands a navigation of the page to the WebView's client as the WebView does (no page loads under Robolectric). */
fun WebView.navigate(url: String) {
    val client = Shadows.shadowOf(this).webViewClient
    val request = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }
    // A navigation the client handles (true) ends here, as on the platform; only one it lets
    // through starts a page.
    if (!client.shouldOverrideUrlLoading(this, request)) {
        client.onPageStarted(this, url, null)
    }
}

/** Taps the Settings tab (the bottom bar's tabs are icons: Sync, Settings, Info, Merge). */
fun ComposeTestRule.openSettingsTab() =
    onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[1].performClick()
