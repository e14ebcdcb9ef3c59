/*
 * A no-argument callback that reads the current portrait user name when invoked and passes it to
 * onForgotPassword.
 */
package app.ui.composable

import androidx.compose.runtime.MutableState

internal class LoginScreenPortraitForgotPassword(
    private val onForgotPassword: (String) -> Unit,
    private val userName: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onForgotPassword(loginScreenPortraitUserName(userName))
    }
}
