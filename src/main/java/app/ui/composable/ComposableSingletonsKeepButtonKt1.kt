package app.ui.composable

import androidx.compose.runtime.Composable

import app.ui.MyWindowSizeClass

@Composable
fun ComposableSingletonsKeepButtonKt1(it: MyWindowSizeClass) {
    // Fixed long label with a no-op click, always enabled; the window size argument is not used.
    KeepButton(
        text = "Open settings and more and more",
        onClick = {},
        enabled = true
    )
}
