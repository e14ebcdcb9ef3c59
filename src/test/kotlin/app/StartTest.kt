/*
 * A fresh launch of MainActivity with no one logged in must show the intro screen's Learn more,
 * Create an account and Sign in actions together.
 */
package app

import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun appStartsOnTheIntroScreenWithItsThreeActions() {
        // assertIsDisplayed fails when the node is missing and also when it exists but is not
        // visible on screen.
        compose.onNodeWithText("Learn more").assertIsDisplayed()
        compose.onNodeWithText("Create an account").assertIsDisplayed()
        compose.onNodeWithText("Sign in").assertIsDisplayed()
    }
}
