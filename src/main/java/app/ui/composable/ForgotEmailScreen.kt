/*
 * Chooses the forgot-password view from the view model's forgot-email state: an entry form while
 * not started, then a confirmation or an error alert. The form callback stores the typed address
 * and starts the request, and the confirmation later reads that stored address.
 */
package app.ui.composable

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import app.entity.ForgotEmailState
import app.entity.UserViewModel
import app.ui.MyWindowSizeClass

import com.telvivik.mobile.R

@Composable
fun ForgotEmailScreen(
    myWindowSizeClass: MyWindowSizeClass,
    modifier: Modifier = Modifier,
    emailAddress: String = "",
    onComplete: () -> Unit,
    onClearError: () -> Unit,
    viewModel: UserViewModel
) {
    // observeAsState with no initial value yields null until the LiveData emits, which falls to
    // the else branch and draws nothing.
    val state = viewModel.forgotEmailState().observeAsState()

    // Kept with remember so it survives recomposition; the sent message shows this submitted
    // address, not the emailAddress parameter.
    var email by remember { mutableStateOf<String>("") }

    when (state.value) {
        ForgotEmailState.NOT_STARTED -> {
            KeepBackground(imageRes = R.drawable.register_background) {
                // The address is stored before forgotPassword runs, so it is already set when the
                // state turns EMAIL_SENT and this screen recomposes; emailAddress only pre-fills
                // the field.
                SendEmailScreen(
                    modifier = Modifier.fillMaxSize(),
                    onSendEmail = { mail ->
                        email = mail
                        viewModel.forgotPassword(mail)
                    },
                    title = stringResource(R.string.forgot_password_title),
                    emailAddressLabel = stringResource(R.string.forgot_password_email_label),
                    emailText = emailAddress,
                    isError = false,
                    buttonText = stringResource(R.string.forgot_password_send_password_button),
                    onClearError = onClearError
                )
            }
        }

        ForgotEmailState.EMAIL_SENT -> {
            AlertScreen(
                modifier = modifier,
                myWindowSizeClass = myWindowSizeClass,
                title = stringResource(R.string.forgot_password_title),
                message = stringResource(R.string.register_email_sent, email),
                imageRes = R.drawable.mail,
                onComplete = onComplete,
            )
        }

        // A failure shows a generic message instead of the address, and onComplete dismisses it
        // just as it does on success.
        ForgotEmailState.EMAIL_FAILED -> {
            AlertScreen(
                modifier = modifier,
                myWindowSizeClass = myWindowSizeClass,
                title = stringResource(R.string.forgot_password_title),
                message = stringResource(R.string.generic_error_message),
                imageRes = R.drawable.mail,
                onComplete = onComplete,
            )
        }

        else -> Unit
    }

}
