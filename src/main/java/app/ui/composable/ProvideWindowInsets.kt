/*
 * Tracks the hosting view's system bar insets, converts them from pixels to dp, and exposes them
 * both as a composition local and as the content lambda's argument. The listener is registered
 * while the view is in composition; each inset dispatch writes remembered state, which recomposes
 * the provider with new padding.
 */
package app.ui.composable

import android.os.Build
import android.view.View
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView

/**
 * Defaults to zero padding, so code outside a provider gets no inset; being static, a new value
 * recomposes the whole provided subtree.
 */
val LocalWindowInsets = staticCompositionLocalOf { PaddingValues() }

@Composable
fun ProvideWindowInsets(content: @Composable (PaddingValues) -> Unit) {
	val view = LocalView.current
	val density = LocalDensity.current

	// Holds zero padding until the first inset dispatch arrives.
	val windowInsets = androidx.compose.runtime.remember { mutableStateOf(PaddingValues()) }

	// Keyed on the view, so a different view gets its own listener.
	DisposableEffect(view) {
		val listener = View.OnApplyWindowInsetsListener { _, insets ->
			val paddingValues = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
				val windowInsetsCompat = insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars())
				PaddingValues(
					start = with(density) { windowInsetsCompat.left.toDp() },
					top = with(density) { windowInsetsCompat.top.toDp() },
					end = with(density) { windowInsetsCompat.right.toDp() },
					bottom = with(density) { windowInsetsCompat.bottom.toDp() }
				)
			} else {
				// Before API 30 the deprecated per-side getters supply the same pixel values.
				@Suppress("DEPRECATION")
				PaddingValues(
					start = with(density) { insets.systemWindowInsetLeft.toDp() },
					top = with(density) { insets.systemWindowInsetTop.toDp() },
					end = with(density) { insets.systemWindowInsetRight.toDp() },
					bottom = with(density) { insets.systemWindowInsetBottom.toDp() }
				)
			}

			windowInsets.value = paddingValues
			// The insets are returned unchanged rather than consumed.
			insets
		}

		view.setOnApplyWindowInsetsListener(listener)

		onDispose {
			// Detaches the listener so it no longer writes state that has left composition.
			view.setOnApplyWindowInsetsListener(null)
		}
	}

	CompositionLocalProvider(LocalWindowInsets provides windowInsets.value) {
		content(windowInsets.value)
	}
}

/**
 * Pads by the nearest provider's insets, or by zero when no provider is above.
 */
@Composable
fun Modifier.applyWindowInsetsPadding(): Modifier =
	this then Modifier.padding(LocalWindowInsets.current)
