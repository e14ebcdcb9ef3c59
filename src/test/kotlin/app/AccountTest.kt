/*
 * Drives the account screens of MainActivity with Compose UI tests under Robolectric, and checks
 * both what the screen shows and what changed on the Host backend. The registration test first
 * opens the terms page, which is shown in a WebView, and closes it. It then submits an address and
 * expects the confirmation text and a new backend user. The second test seeds a user so that the
 * same flow ends in the generic error. The third checks that the forgot-password screen keeps the
 * address typed on the login screen, and that the reset changes the backend password.
 */
package app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import app.ui.MainActivity
import app.ui.composable.TermsConstants
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host
import testing.waitForText
import testing.webViews

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun registerSendsTheAddressAndTheTermsOpenAndClose() {
        compose.onNodeWithText("Create an account").performClick()
        compose.onNodeWithText("terms of use").performClick()
        // The terms page counts as open once any WebView has loaded TermsConstants.TERMS_URL;
        // waitUntil polls, so the load may finish later than the click.
        compose.waitUntil { compose.webViews().any { shadowOf(it).lastLoadedUrl == TermsConstants.TERMS_URL } }
        compose.activity.onBackPressedDispatcher.onBackPressed()
        // Waiting until no WebView remains makes sure the register form is reachable again before
        // anything is typed into it.
        compose.waitUntil { compose.webViews().isEmpty() }

        // onNode needs exactly one match, so the register screen must hold a single editable
        // field.
        compose.onNode(hasSetTextAction()).performTextInput("new@example.com")
        compose.onNodeWithText("Register").performClick()
        compose.waitForText("We have sent an e-mail to new@example.com. Follow the link in it to finish.")
        assertTrue(Host.backend.hasUser("new@example.com"))
        compose.onNodeWithText("Close").performClick()
        compose.waitForText("Sign in")
    }

    @Test fun registeringAnExistingAddressShowsTheError() {
        Host.backend.createUser("taken@example.com")
        compose.onNodeWithText("Create an account").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("taken@example.com")
        compose.onNodeWithText("Register").performClick()
        compose.waitForText("Something went wrong. Please try again.")
    }

    @Test fun forgotPasswordSendsTheAddressTypedOnTheLoginScreen() {
        // createUser returns the generated password, which is kept so the reset can be seen as a
        // changed value.
        val password = Host.backend.createUser("forgot@example.com")
        compose.onNodeWithText("Sign in").performClick()
        // Index 0 is the first editable field on the sign-in screen, the user name; the password
        // field follows it.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("forgot@example.com")
        compose.onNodeWithText("Forgot your password?").performClick()
        compose.waitForText("Reset your password")
        // The reset screen must be prefilled with the address typed before, not shown empty.
        compose.onNode(hasSetTextAction() and hasText("forgot@example.com")).assertExists()
        compose.onNodeWithText("Send").performClick()
        compose.waitForText("We have sent an e-mail to forgot@example.com. Follow the link in it to finish.")
        // The reset is checked on the backend itself, not only through the confirmation text.
        assertTrue(Host.backend.passwordOf("forgot@example.com") != password)
        compose.onNodeWithText("Close").performClick()
        compose.waitForText("Forgot your password?")
    }
}
