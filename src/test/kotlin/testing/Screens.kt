package testing

import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput

/** From the intro screen, types the user name and password on the login screen and signs in, as a user does. */
fun ComposeTestRule.logIn(user: String, password: String) {
    // This first "Sign in" is on the intro screen and opens the login screen.
    onNodeWithText("Sign in").performClick()
    val fields = onAllNodes(hasSetTextAction())
    // Fields in layout order: user name first, then password.
    fields[0].performTextInput(user)
    fields[1].performTextInput(password)
    // The text can match more than the button, so only clickable nodes are taken.
    onAllNodes(hasText("Sign in") and hasClickAction())[0].performClick()
}

/** Waits until a node with the text shows (the app's network calls run on other threads). */
fun ComposeTestRule.waitForText(text: String, timeoutMillis: Long = 15_000) =
    waitUntil(timeoutMillis) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }
