/*
 * A no-argument callback that reads the portrait user name and password when invoked and hands
 * both to onSignIn.
 */
package app.ui.composable

import androidx.compose.runtime.MutableState

internal class LoginScreenPortraitSignIn(
    private val onSignIn: (String, String) -> Unit,
    private val userName: MutableState<String>,
    private val password: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        onSignIn(loginScreenPortraitUserName(userName), loginScreenPortraitPassword(password))
    }
}
