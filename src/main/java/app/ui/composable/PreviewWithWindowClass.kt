/*
 * Applies the app theme to preview content and passes it a window size class computed from the
 * space it actually receives.
 */
package app.ui.composable

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import app.ui.MyWindowSizeClass
import app.ui.theme.KeepAppTheme

@Composable
fun PreviewWithWindowSize(
	content: @Composable (windowSize: MyWindowSizeClass) -> Unit
) {
	KeepAppTheme {
		BoxWithConstraints(
			modifier = Modifier.fillMaxSize(),
			contentAlignment = Alignment.Center
		) {
			// These are the constraints of the full-size box, so the size class follows the space
			// given to this composable, not the whole display.
			val size = DpSize(maxWidth, maxHeight)
			val windowSizeClass = MyWindowSizeClass.calculateFromSize(size)
			content(windowSizeClass)
		}
	}
}
