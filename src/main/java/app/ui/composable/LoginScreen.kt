/*
 * Builds a Compose login form that picks a single-column or a two-column layout from the window
 * width class and the device orientation. LoginScreen chooses the layout and clears the error when
 * it leaves composition. Each layout remembers its own user name and password and passes them to
 * LoginInputSection as plain values with change callbacks. LoginButtonSection hands those values
 * to the caller's sign-in and forgot-password callbacks. Error text flows only downward, while
 * onClearError lets the input rows and disposal reset it.
 */
package app.ui.composable

import android.content.res.Configuration
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.MyWindowSizeClass
import app.ui.MyWindowWidthSizeClass
import com.telvivik.mobile.R

/**
 * Represents Login Screen when function is called, app will switch there.
 */
@Composable
fun LoginScreen(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    onSignIn: (String, String) -> Unit,
    onForgotPassword: (String) -> Unit,
    errorMessage: String = "",
    onClearError: () -> Unit
) {

    // Runs on every recomposition, so the debug log shows how often changes to the window class,
    // the orientation or the error text rebuild the screen.
    Log.d("LoginScreen", "Recomposing...")

    // Keying on Unit starts the effect once per entry into composition, and recomposing with new
    // arguments does not restart it. The dispose callback runs when LoginScreen leaves
    // composition, so an error shown now is cleared before the screen is next shown.
    DisposableEffect(key1 = Unit) {
        onDispose { onClearError() }
    }

    /* 0 = ORIENTATION_UNDEFINED,
    1 = ORIENTATION_PORTRAIT,
    2 = ORIENTATION_LANDSCAPE,
    3 = ORIENTATION_SQUARE.*/
    val orientationVal = LocalConfiguration.current.orientation

    // Portrait is used only when the width class is not Expanded and the orientation is not
    // landscape. For example, a Compact-width phone turned sideways and an Expanded-width window
    // held upright both get the two-column layout. Undefined and square orientations count as
    // portrait here.
    if (myWindowSizeClass.widthSizeClass != MyWindowWidthSizeClass.Expanded && orientationVal != Configuration.ORIENTATION_LANDSCAPE) {
        // Each layout remembers its fields at its own call site, so switching between this branch
        // and the other one drops whatever was typed in the branch left behind.
        LoginScreenPortrait(modifier, onSignIn, onForgotPassword, errorMessage, onClearError)
    } else {
        LoginScreenLandscape(modifier, onSignIn, onForgotPassword, errorMessage, onClearError)
    }
}

@Composable
fun LoginScreenPortrait(
    modifier: Modifier = Modifier,
    onSignIn: (String, String) -> Unit,
    onForgotPassword: (String) -> Unit,
    errorMessage: String = "",
    onClearError: () -> Unit
) {
    // Both fields start empty and survive recomposition, but not the branch switch in LoginScreen
    // or removal from composition.
    var userName by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    KeepBackground(
        imageRes = R.drawable.register_background,
    ) {
        // Lets the column scroll when the title, both input rows and the buttons need more height
        // than is available.
        val scrollState = rememberScrollState()

        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The section holds no state of its own: it shows the values kept here and sends edits
            // back through these lambdas, which update the remembered fields and trigger
            // recomposition.
            LoginInputSection(
                userName = userName,
                password = password,
                errorMessage = errorMessage,
                onUserNameChanged = { userName = it },
                onPasswordChanged = { password = it },
                onClearError = onClearError
            )
            // The lambdas read userName and password when clicked, so the callbacks get the latest
            // typed text rather than the values from when this was composed.
            LoginButtonSection(
                onForgotPassword = { onForgotPassword(userName) },
                onSignInClicked = { onSignIn(userName, password) }
            )
        }
    }
}

@Composable
fun LoginScreenLandscape(
    modifier: Modifier = Modifier,
    onSignIn: (String, String) -> Unit,
    onForgotPassword: (String) -> Unit,
    errorMessage: String = "",
    onClearError: () -> Unit
) {

    // This state is separate from the portrait layout's fields, so typed text does not carry over
    // between the two layouts.
    var userName by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }

    KeepBackground(
        imageRes = R.drawable.register_background

    ) {
        // The two children use equal weights of 0.5, so the width is split evenly. For example, an
        // 800dp row gives each half 400dp.
        Row(
            modifier = modifier.fillMaxSize(1f)
        ) {
            // Left half: the input fields
            BoxWithConstraints(
                modifier = Modifier
                    .weight(0.5f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                // Centred within the left half. Unlike the portrait layout, this side has no
                // vertical scroll.
                LoginInputSection(
                    userName = userName,
                    password = password,
                    errorMessage = errorMessage,
                    onUserNameChanged = { userName = it },
                    onPasswordChanged = { password = it },
                    onClearError = onClearError
                )
            }

            // Right half: the buttons
            Box(
                modifier = Modifier
                    .weight(0.5f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                // The 12dp horizontal padding keeps the buttons away from the edges of the right
                // half.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally

                ) {
                    // Reads the remembered fields at click time, the same way the portrait layout
                    // does.
                    LoginButtonSection(
                        onForgotPassword = { onForgotPassword(userName) },
                        onSignInClicked = { onSignIn(userName, password) }
                    )
                }
            }
        }
    }
}

@Composable
fun LoginInputSection(
    modifier: Modifier = Modifier,
    userName: String,
    password: String,
    errorMessage: String = "",
    onUserNameChanged: (String) -> Unit,
    onPasswordChanged: (String) -> Unit,
    onClearError: () -> Unit
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The heading reuses the sign-in button's string, so the title and the button always show
        // the same text.
        Text(
            text = stringResource(R.string.login_signin_button_text),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(top = 40.dp, bottom = 40.dp),
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h3
        )
        // The user name row asks for an email keyboard.
        InputRow2(
            modifier = Modifier.padding(start = 10.dp, end = 10.dp, bottom = 6.dp),
            inputKey = stringResource(R.string.login_username),
            hint = stringResource(R.string.login_username_hint),
            value = userName,
            keyboardType = KeyboardType.Email,
            onValueChange = onUserNameChanged,
            onClearError = onClearError
        )
        // Only the password row receives errorMessage, so sign-in errors appear beside the
        // password. Both rows are given onClearError.
        InputRow2(
            modifier = Modifier.padding(start = 10.dp, end = 10.dp, bottom = 6.dp),
            inputKey = stringResource(R.string.login_password),
            hint = stringResource(R.string.login_password_hint),
            value = password,
            keyboardType = KeyboardType.Password,
            onValueChange = onPasswordChanged,
            errorMessage = errorMessage,
            onClearError = onClearError
        )
    }
}

@Composable
fun LoginButtonSection(
    onForgotPassword: () -> Unit,
    onSignInClicked: () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The forgot-password link sits above the sign-in button, with 48dp of padding between
        // them.
        KeepTextButton(
            text = stringResource(R.string.login_forgot_password),
            fontHeight = 14.sp,
            onClick = onForgotPassword
        )

        KeepButton(
            text = stringResource(R.string.login_signin_button_text),
            modifier = Modifier.padding(top = 48.dp),
            onClick = onSignInClicked
        )
    }
}


/**
 * PreviewWithWindowSize supplies the window size class as `it`. The callbacks do nothing, so the
 * preview shows only the layout.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
fun LoginScreenPreview() {
    PreviewWithWindowSize {
        LoginScreen(
            modifier = Modifier,
            myWindowSizeClass = it,
            onSignIn = { _, _ -> },
            onForgotPassword = {},
            errorMessage = "",
            onClearError = {}
        )
    }


}

// Accessors of the login layouts' remembered user name and password, used by the LoginScreen*
// helper classes.
internal fun loginScreenPortraitUserName(state: MutableState<String>): String = state.value
/**
 * Writing state.value recomposes every composable that reads this state.
 */
internal fun setLoginScreenPortraitUserName(state: MutableState<String>, value: String) { state.value = value }
/**
 * Returns the current value without changing it.
 */
internal fun loginScreenPortraitPassword(state: MutableState<String>): String = state.value
internal fun setLoginScreenPortraitPassword(state: MutableState<String>, value: String) { state.value = value }
/**
 * Same read as the portrait accessors; only the name ties it to the landscape layout.
 */
internal fun loginScreenLandscapeUserName(state: MutableState<String>): String = state.value
internal fun setLoginScreenLandscapeUserName(state: MutableState<String>, value: String) { state.value = value }
internal fun loginScreenLandscapePassword(state: MutableState<String>): String = state.value
/**
 * Overwrites the held value, and readers of this state recompose with it.
 */
internal fun setLoginScreenLandscapePassword(state: MutableState<String>, value: String) { state.value = value }
