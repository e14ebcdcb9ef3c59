package app.ui.composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

/**
 * For example, 400 x 600 dp of space gives a 200 dp image with 20 dp padding.
 */
internal val ComposableSingletonsMergeScreenKt1: (@Composable BoxWithConstraintsScope.() -> Unit) = {
		// Define the image size from the length of the smaller edge
		// of the available space
		val size: Dp = minOf(maxHeight, maxWidth) * .5f
		val padding = size * .1f
		
		MergeStartImageSection(
				modifier = Modifier.size(size),
				innerPadding = padding
		)
}
