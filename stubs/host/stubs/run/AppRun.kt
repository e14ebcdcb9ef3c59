/*
 * The app's run (README): boots the app as Android starts it, under Robolectric, against the
 * stand-in backend and contacts provider, and prints the texts of the screen it shows; the screen
 * is also written to target/run/screen.png. With -Drun.user=<e-mail> a user is created on the
 * stand-in, with two contacts of the same name that wait to be merged, and logs in through the
 * login screen first; -Drun.click=<step>[,<step>...] then takes the steps in turn, each time
 * waiting until the screen settles: a text taps the button with that text, or the bottom tab with
 * that label when no button has it; <label>=<value> types the value into the text field that
 * shows that label or hint. The phone's user has allowed the app its contacts.
 */
package stubs.run

import android.Manifest
import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.ui.MainActivity
import app.ui.composable.MainAppScreen
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import testing.Host
import testing.logIn
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppRun {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun run() {
        val backend = Host.backend
        Host.registerContacts()
        shadowOf(compose.activity.application).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        System.getProperty("run.user")?.takeIf { it.isNotBlank() }?.let { user ->
            val password = backend.createUser(user)
            // two contacts sharing a name, waiting to be merged: the Merge tab opens on its entry screen
            repeat(2) { backend.addContact(user, "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lee;Ann\r\nFN:Ann Lee\r\nTEL;CELL:+46 70 000 00 0$it\r\nEND:VCARD\r\n") }
            println("Stand-in user $user, password $password")
            compose.logIn(user, password)
            compose.waitUntil(15_000) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isEmpty() }
        }
        val tabs = listOf(MainAppScreen.Sync, MainAppScreen.Settings, MainAppScreen.Info, MainAppScreen.Merge).map { compose.activity.getString(it.resourceId) } // as KeepApp hands them on
        System.getProperty("run.click").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { text ->
            val buttons = compose.onAllNodes(hasText(text) and hasClickAction())
            when {
                '=' in text -> compose.onAllNodes(hasSetTextAction() and hasText(text.substringBefore('=')))[0].performTextReplacement(text.substringAfter('='))
                text in tabs && buttons.fetchSemanticsNodes().isEmpty() -> compose.onAllNodes(SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))[tabs.indexOf(text)].performClick()
                else -> buttons[0].performClick()
            }
            settle()
        }
        compose.waitForIdle()
        println("---- screen ----")
        screenTexts().forEach { println(it) }
        val png = File("target/run/screen.png").apply { parentFile.mkdirs() }
        png.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("---- written to $png ----")
    }

    /** Waits until the screen's texts stay the same for three seconds (at most a minute). */
    private fun settle() {
        var last = emptyList<String>()
        var since = System.currentTimeMillis()
        compose.waitUntil(60_000) {
            val now = screenTexts()
            if (now != last) {
                last = now
                since = System.currentTimeMillis()
            }
            System.currentTimeMillis() - since > 3000
        }
    }

    private fun screenTexts() = texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())

    private fun texts(node: SemanticsNode): List<String> =
        (node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" })) +
            node.children.flatMap { texts(it) }
}
