package app.ui.composable

import androidx.compose.runtime.Composable
import app.ui.MyWindowSizeClass

object ComposableSingletonsLoginScreenKt {
	/**
	 * The sign-in, forgot-password and trailing callbacks are empty, so no input here has any effect.
	 */
	internal val lambda_1: (@Composable (wsc: MyWindowSizeClass) -> Unit) =
			{ LoginScreen(myWindowSizeClass = it, onSignIn = { userName, password -> }, onForgotPassword = {}) {}
	}
}
