package app.ui.composable

import androidx.compose.runtime.Composable
import app.ui.MyWindowSizeClass

object ComposableSingletonsLoginScreenKt {
	/**
	 * The login, text-change and trailing callbacks are empty, so no input here has any effect.
	 */
	internal val lambda_1: (@Composable (wsc: MyWindowSizeClass) -> Unit) =
			{ LoginScreen(wsc = it, onLogin = { userName, password -> }, onTextChange = {}) {}
	}
}
