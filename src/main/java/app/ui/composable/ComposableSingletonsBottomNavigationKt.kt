package app.ui.composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * lambda-2 draws a small red circle in the top-end corner of its enclosing Box, and lambda-1
 * supplies that circle's empty content.
 */
object `ComposableSingletons$BottomNavigationKt` {

    /**
     * Emits nothing, so the Surface shows only its red circular background.
     */
    @Suppress("ktlint")
    internal val `lambda-1`: @Composable () -> Unit = {
        /* do nothing */
    }

    /**
     * Needs a BoxScope receiver because align is only available there; size(10.dp) with
     * CircleShape makes a 10 dp dot.
     */
    @Suppress("ktlint")
    internal val `lambda-2`: @Composable BoxScope.() -> Unit = {
        Surface(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .size(10.dp),
            shape = CircleShape,
            color = Color.Red,
            content = `lambda-1`,
        )
    }
}
