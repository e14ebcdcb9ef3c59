/*
 * Builds the registration screen in Compose. RegisterScreen observes the view model's signup state
 * and shows either the form layout or an alert with the outcome. The layout chooses a side-by-side
 * or stacked arrangement from the window width class and the device orientation. Each arrangement
 * places the send-email form with hCaptcha next to a link that opens the terms. The terms
 * visibility flag lives in RegisterScreenLayout and is passed down as a setter, so both
 * arrangements drive the same dialog. Submitting the form records the email and calls register,
 * and leaving the screen clears any error.
 */
package app.ui.composable

import android.content.res.Configuration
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import app.entity.CreateUser
import app.entity.SignupState
import app.entity.UserViewModel
import app.ui.MyWindowSizeClass
import app.ui.MyWindowWidthSizeClass
import com.telvivik.mobile.R

/**
 * Chooses the arrangement and owns the terms flag. Holding the flag here rather than in each
 * arrangement keeps one Terms call for both branches, and the flag stays set while recomposition
 * switches between them.
 */
@Composable
fun RegisterScreenLayout (
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    onHCaptchaResult: (model: CreateUser) -> Unit,
    onClearError: () -> Unit
) {
    var shouldShowTerms by remember { mutableStateOf(false) }
    val configuration = LocalConfiguration.current

    // Either condition is enough. For example, a compact-width phone turned to landscape still
    // gets the side-by-side layout, and an expanded-width window in portrait gets it too.
    if (myWindowSizeClass.widthSizeClass == MyWindowWidthSizeClass.Expanded ||
        configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        RegisterScreenLayoutLandscape(
            modifier,
            myWindowSizeClass,
            { shouldShowTerms = it },
            onHCaptchaResult,
            onClearError)
    } else {
        RegisterScreenLayoutPortrait(
            modifier,
            myWindowSizeClass,
            { shouldShowTerms = it },
            onHCaptchaResult,
            onClearError)
    }

    // Terms is called on every composition; shouldShow decides whether it shows, and dismissing it
    // resets the flag.
    Terms(shouldShow = shouldShowTerms) { shouldShowTerms = false }
}

/**
 * Splits the screen into two equal halves by weight 0.5. The form is on the left and the terms
 * prompt, centred vertically, is on the right.
 */
@Composable
fun RegisterScreenLayoutLandscape (
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    shouldShowTerms: (value: Boolean) -> Unit,
    onHCaptchaResult: (model: CreateUser) -> Unit,
    onClearError: () -> Unit
) {
    KeepBackground(imageRes = R.drawable.register_background) {

        Row(
            modifier = Modifier.fillMaxSize(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            BoxWithConstraints(
                modifier = Modifier
                    .weight(0.5f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                // The form sits in a half-width column whose height is limited in landscape, so it
                // scrolls vertically instead of being clipped.
                val scrollState = rememberScrollState()
                // The arguments are positional and must follow the form's parameter order. The
                // username label string is reused as the email field's label.
                SendEmailScreenWithHcaptcha(
                    Modifier.verticalScroll(scrollState),
                    onHCaptchaResult,
                    stringResource(R.string.register_header),
                    stringResource(R.string.login_username),
                    true,
                    stringResource(R.string.register_button_text),
                    onClearError)
            }

            Box(
                modifier = Modifier
                    .weight(.5f)
                    .fillMaxHeight(),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        stringResource(R.string.register_click_terms_text),
                        color = MaterialTheme.colors.onBackground,
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.caption
                    )

                    // The button only turns the flag on. Turning it off happens in the parent
                    // through the Terms dismiss callback.
                    KeepTextButton(text = stringResource(R.string.register_click_terms_text2)) {
                        shouldShowTerms(true)
                    }
                }

            }
        }

    }
}

/**
 * Stacks the terms prompt over the form inside one Box rather than in a column, so the prompt
 * overlays the form's bottom edge.
 */
@Composable
fun RegisterScreenLayoutPortrait (
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    shouldShowTerms: (value: Boolean) -> Unit,
    onHCaptchaResult: (model: CreateUser) -> Unit,
    onClearError: () -> Unit,
) {
    KeepBackground(imageRes = R.drawable.register_background) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // The form fills the whole box. The column declared after it is drawn above it at the
            // bottom centre.
            SendEmailScreenWithHcaptcha(
                modifier.fillMaxSize(),
                onHCaptchaResult,
                stringResource(R.string.register_header),
                stringResource(R.string.login_username),
                true,
                stringResource(R.string.register_button_text),
                onClearError
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.register_click_terms_text),
                    color = MaterialTheme.colors.onBackground,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.caption
                )

                KeepTextButton(text = stringResource(R.string.register_click_terms_text2)) {
                    shouldShowTerms(true)
                }
            }
        }
    }
}

/**
 * Maps each signup state to a screen. The form submits through the view model, and the state
 * LiveData drives the switch to the success or error alert.
 */
@Composable
fun RegisterScreen(myWindowSizeClass: MyWindowSizeClass,
                   modifier: Modifier = Modifier,
                   onRegistered: () -> Unit,
                   onClearError: () -> Unit,
                   viewModel: UserViewModel
){

    // The value is null until the LiveData emits. Null falls to the else branch, which draws
    // nothing.
    val state by viewModel.signupState().observeAsState()
    // Keeps the submitted email because the success alert is composed later, after the form has
    // left the composition, and needs it for its message.
    var registeredEmail by remember {mutableStateOf("")}

    // The Unit key runs the effect once on entry. onDispose calls onClearError when this screen
    // leaves the composition, so a stale error is not left behind.
    DisposableEffect(Unit) {
        onDispose {
            onClearError()
        }
    }

    when (state) {
        SignupState.NotStarted -> {
            RegisterScreenLayout(
                modifier,
                myWindowSizeClass,
                {
                    // A null userId throws here, before register is called. The email is stored
                    // first so it is already set when the state turns to SignupSuccess.
                    registeredEmail = it.userId!!
                    viewModel.register(it)
                },
                onClearError
            )
        }
        SignupState.SignupSuccess -> {
            // The success and error alerts get the same callback, header and image, and differ
            // only in the message.
            AlertScreen(
                onRegistered,
                myWindowSizeClass = myWindowSizeClass,
                modifier = modifier,
                stringResource(R.string.register_header),
                stringResource(R.string.register_email_sent, registeredEmail),
                R.drawable.mail
            )
        }
        SignupState.SignupError -> {
            AlertScreen(
                onRegistered,
                myWindowSizeClass = myWindowSizeClass,
                modifier = modifier,
                stringResource(R.string.register_header),
                stringResource(R.string.generic_error_message),
                R.drawable.mail
            )
        }
        else -> {}
    }
}

/**
 * The two previews swap width and height, 720 by 360 and 360 by 720, so one renders wider than
 * tall and the other taller than wide. Together they cover both layout branches.
 */
@Preview(
    "full screen size", widthDp = 720, heightDp = 360,
    group = "sizes"
)
@Preview(
    "portrait", widthDp = 360, heightDp = 720,
    group = "sizes"
)
@Composable
fun RegisterScreenPreview() {
    PreviewWithWindowSize { windowSizeClass ->
        RegisterScreenLayout(
            modifier = Modifier,
            myWindowSizeClass = windowSizeClass,
            onHCaptchaResult = {},
            onClearError = {}
        )
    }
}
