/*
 * Holds one cached composable: a KeepTextButton with the sync label and an empty click handler.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.telvivik.mobile.R

object ComposableSingletonsKeepTextButtonKt {
	internal val lambda_1: (@Composable () -> Unit) =
			{ KeepTextButton(
					text = stringResource(R.string.sync_button_text)
			) {}
	}
}
