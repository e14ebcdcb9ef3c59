/*
 * A (String) -> Unit adapter that writes each new value into the password state via
 * setLoginScreenPortraitPassword.
 */
package app.ui.composable

import androidx.compose.runtime.MutableState

internal class LoginScreenPortraitPasswordChanged(
    private val password: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        setLoginScreenPortraitPassword(password, value)
    }
}
