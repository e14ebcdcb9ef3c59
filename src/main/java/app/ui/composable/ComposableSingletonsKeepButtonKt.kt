/*
 * Holds one composable taking a window size class, bound to ComposableSingletonsKeepButtonKt1.
 */
package app.ui.composable

import androidx.compose.runtime.Composable
import app.ui.MyWindowSizeClass

object ComposableSingletonsKeepButtonKt {
	internal val lambda_1: (@Composable (wsc: MyWindowSizeClass) -> Unit) = ComposableSingletonsKeepButtonKt1
}
