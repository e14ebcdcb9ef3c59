/*
 * Holds two composable values that each show an input row labelled with the settings-user string,
 * on an email keyboard, bound to remembered text state starting as "Alex"; typing writes the new
 * text back to that state, which recomposes the row.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType

import com.telvivik.mobile.R

object ComposableSingletonsInputRowKt {
    /**
     * This one uses InputRow; the next uses InputRow2, which also takes a clear-error callback.
     */
    @JvmField
    val `lambda-1`: @Composable () -> Unit = { ->
        val user = remember { mutableStateOf("Alex") }
        InputRow(
            inputKey = stringResource(R.string.settings_user),
            value = user.value,
            keyboardType = KeyboardType.Email,
            onValueChange = remember(user) {
                {
                    // The enclosing lambda is remembered with the state holder as key, so the same
                    // callback instance is kept across recompositions.
                    user.value = it
                }
            }
        )
    }

    @JvmField
    val `lambda-2`: @Composable () -> Unit = { ->
        val user = remember { mutableStateOf("Alex") }
        InputRow2(
            inputKey = stringResource(R.string.settings_user),
            value = user.value,
            keyboardType = KeyboardType.Email,
            onValueChange = remember(user) {
                {
                    // Same remembered write-back as above; the clear-error callback does nothing, so
                    // only the text change has an effect.
                    user.value = it
                }
            },
            onClearError = {}
        )
    }
}
