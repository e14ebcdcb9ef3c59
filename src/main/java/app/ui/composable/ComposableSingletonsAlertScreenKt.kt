/*
 * Holds two composable lambdas that each take a window size class and draw AlertScreen with a
 * fixed sign-up title, the mail image and a no-op completion callback. The message comes from a
 * string resource formatted with a sample address, and the two lambdas pass identical arguments.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.ui.MyWindowSizeClass
import com.telvivik.mobile.R

object `ComposableSingletons$AlertScreenKt` {

    /**
     * Passes the received size class straight through, so the same alert can be drawn at any
     * window size.
     */
    @Suppress("ktlint")
    internal val `lambda-1`: @Composable (MyWindowSizeClass) -> Unit = {
        AlertScreen(
            onComplete = { /* do nothing */ },
            myWindowSizeClass = it,
            title = "Sign up",
            message = stringResource(R.string.register_email_sent, "someone@mail.example"),
            imageRes = R.drawable.mail,
        )
    }

    /**
     * stringResource is only valid inside composition, which is why the message is built within
     * the lambda body.
     */
    @Suppress("ktlint")
    internal val `lambda-2`: @Composable (MyWindowSizeClass) -> Unit = {
        AlertScreen(
            onComplete = { /* do nothing */ },
            myWindowSizeClass = it,
            title = "Sign up",
            message = stringResource(R.string.register_email_sent, "someone@mail.example"),
            imageRes = R.drawable.mail,
        )
    }
}
