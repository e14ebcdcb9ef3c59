package app.ui.composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.entity.CreateUser
import com.telvivik.mobile.R

/**
 * A one-field form: a title, an e-mail field prefilled with emailText and a button that hands the
 * typed address to onSendEmail. isError marks the field with the generic error text; enabled
 * switches the button on or off.
 */
@Composable
fun SendEmailScreen(
    modifier: Modifier = Modifier,
    onSendEmail: (String) -> Unit,
    title: String,
    emailAddressLabel: String,
    emailText: String = "",
    isError: Boolean = false,
    buttonText: String,
    enabled: Boolean = true,
    onClearError: () -> Unit
) {
    // emailText is read only on the first composition. Later changes to emailText do not reset
    // what the user has typed.
    var email by remember { mutableStateOf(emailText) }

    // Every child is centred horizontally. The caller's modifier applies only to this column.
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The 40dp padding above and below the title sets the space before the field.
        Text(
            text = title,
            modifier = Modifier.padding(top = 40.dp, bottom = 40.dp),
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h3
        )
        // Each keystroke replaces the local email state. When isError is false, an empty message
        // is passed.
        InputRow2(
            modifier = Modifier.padding(start = 10.dp, end = 10.dp, bottom = 6.dp),
            inputKey = emailAddressLabel,
            value = email,
            keyboardType = KeyboardType.Email,
            onValueChange = { email = it },
            errorMessage = if (isError) stringResource(R.string.generic_error_message) else "",
            onClearError = onClearError
        )
        // The click sends the address as currently typed, not the emailText it started from.
        // enabled switches only the button; the field stays editable.
        KeepButton(
            text = buttonText,
            modifier = Modifier.padding(top = 48.dp),
            onClick = { onSendEmail(email) },
            enabled = enabled
        )
    }
}

/**
 * The register form. The hCaptcha SDK is not available to this build, so the form runs without the
 * captcha step: the button hands a CreateUser for the typed address straight to onHCaptchaResult.
 */
@Composable
fun SendEmailScreenWithHcaptcha(
    modifier: Modifier = Modifier,
    onHCaptchaResult: (CreateUser) -> Unit,
    title: String,
    emailAddressLabel: String,
    enabled: Boolean,
    buttonText: String,
    onClearError: () -> Unit
) = SendEmailScreen(
    modifier = modifier,
    onSendEmail = { onHCaptchaResult(CreateUser(userId = it)) },
    title = title,
    emailAddressLabel = emailAddressLabel,
    buttonText = buttonText,
    enabled = enabled,
    onClearError = onClearError
)
