/*
 * Renders the landscape login input section inside a vertical scroll. It feeds the section the
 * user name and password read from shared MutableState holders and writes each edit back into
 * those holders. The error message and the clear-error callback pass through unchanged.
 */
package app.ui.composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

internal class LoginScreenLandscapeInputs(
    private val errorMessage: String,
    private val userName: MutableState<String>,
    private val password: MutableState<String>,
    private val onClearError: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Remembered so the scroll offset survives recomposition.
        val scrollState = rememberScrollState()
        val scrollableModifier = Modifier.verticalScroll(scrollState)
        val fieldUserName = loginScreenLandscapeUserName(userName)
        val fieldPassword = loginScreenLandscapePassword(password)
        val fieldErrorMessage = errorMessage
        // Keyed on the state holder, so the same lambda instance is reused across recompositions
        // until a different holder is passed in. This avoids handing LoginInputSection a new
        // callback each time.
        val onUserNameChanged = remember(userName) {
            { value: String -> setLoginScreenLandscapeUserName(userName, value) }
        }
        val onPasswordChanged = remember(password) {
            { value: String -> setLoginScreenLandscapePassword(password, value) }
        }
        LoginInputSection(
            modifier = scrollableModifier,
            userName = fieldUserName,
            password = fieldPassword,
            errorMessage = fieldErrorMessage,
            onUserNameChanged = onUserNameChanged,
            onPasswordChanged = onPasswordChanged,
            onClearError = onClearError
        )
    }
}
