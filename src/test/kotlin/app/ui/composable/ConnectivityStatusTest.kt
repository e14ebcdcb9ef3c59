/*
 * Simulates losing and then regaining the network through Robolectric's ConnectivityManager
 * shadow, and checks the app's connection banner. The banner must be absent at start, appear after
 * onLost, and be gone again, together with any reconnected notice, after onAvailable.
 */
package app.ui.composable

import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import app.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.waitForText

@RunWith(RobolectricTestRunner::class)
class ConnectivityStatusTest {
    @get:Rule val compose = createAndroidComposeRule<MainActivity>()

    @Test fun theConnectionMessageShowsWhenTheNetworkGoesAndHidesWhenItIsBack() {
        val connectivity = compose.activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Taken before the network is cleared, so the same Network object can be passed to both
        // callbacks.
        val network = connectivity.activeNetwork!!
        val callbacks = shadowOf(connectivity).networkCallbacks
        compose.waitForText("Sign in")
        compose.onAllNodes(hasText("No internet connection")).assertCountEquals(0)

        // Clearing the active network info makes direct queries agree with the onLost callbacks
        // that follow.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        callbacks.forEach { it.onLost(network) }
        compose.waitForText("No internet connection")

        callbacks.forEach { it.onAvailable(network) }
        // Passes only once neither text remains, so a Connected again notice shown in between must
        // also disappear within 10 000 ms.
        compose.waitUntil(10_000) {
            compose.onAllNodes(hasText("No internet connection") or hasText("Connected again"))
                .fetchSemanticsNodes().isEmpty()
        }
    }
}
