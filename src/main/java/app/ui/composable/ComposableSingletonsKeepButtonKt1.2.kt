package app.ui.composable

import androidx.compose.runtime.Composable
import app.ui.MyWindowSizeClass

/**
 * Delegates the whole function type to ComposableSingletonsKeepButtonKt1Body, so invoking this
 * object runs that body with the given size class.
 */
@Suppress("ClassName")
internal object ComposableSingletonsKeepButtonKt1 : (@Composable (MyWindowSizeClass) -> Unit) by ComposableSingletonsKeepButtonKt1Body
