/*
 * Shows an enabled KeepButton with fixed long text and a click handler that does nothing, exposed
 * both as a function value and as an object delegating its invocation to that value.
 */
package app.ui.composable

import androidx.compose.runtime.Composable

import app.ui.MyWindowSizeClass

@Composable
fun ComposableSingletonsKeepButtonKt1(it: MyWindowSizeClass) {
    KeepButton(
        text = "Open settings and more and more",
        onClick = {},
        enabled = true
    )
}

/**
 * The composable above as a value of its function type.
 */
val ComposableSingletonsKeepButtonKt1Body: @Composable (MyWindowSizeClass) -> Unit = { ComposableSingletonsKeepButtonKt1(it) }

@Suppress("ClassName")
internal object ComposableSingletonsKeepButtonKt1 : (@Composable (MyWindowSizeClass) -> Unit) by ComposableSingletonsKeepButtonKt1Body
