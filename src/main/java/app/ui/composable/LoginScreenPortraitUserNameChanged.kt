/*
 * A (String) -> Unit adapter that writes each new value into the user name state via
 * setLoginScreenPortraitUserName.
 */
package app.ui.composable

import androidx.compose.runtime.MutableState

internal class LoginScreenPortraitUserNameChanged(
    private val userName: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setLoginScreenPortraitUserName(userName, value)
    }
}
