/*
 * Draws a filled circular surface with a transparent, centered inner circle that holds caller
 * content. KeepCircle passes no color, so it uses the theme's primary color, and its inner content
 * is empty; the previews show it at several sizes.
 */
package app.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.theme.KeepAppTheme

@Composable
fun KeepCircle(
    modifier: Modifier = Modifier,
    size: Dp = 120.dp
) = CircleWithContent(
    modifier = modifier,
){

}


@Composable
fun CircleWithContent(
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colors.primary,
    content: @Composable () -> Unit,
) {
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = color,
    ) {
        // BoxWithConstraints exposes the outer surface's maxHeight, so the inner size follows the
        // height the caller gives.
        BoxWithConstraints(
            Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center,
        ) {
            // Inner circle takes three quarters of the available height
            val innerSize = maxHeight * 0.75f
            // The inner size comes from height alone, so on a wide 208 by 172 dp surface the inner
            // circle is 129 dp and stays centered.
            Surface(
                modifier = Modifier.size(innerSize),
                shape = CircleShape,
                color = Color.Transparent,
            ) {
                // Content sits on a transparent surface, so the outer color shows through behind
                // it.
                content()
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun CircleWithContentPreview() {
    KeepAppTheme {
        // All four calls share width 84 dp while the height steps from 60 to 144 dp, showing how
        // the shape and inner circle follow height.
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            val radius = 84.dp
            KeepCircle(Modifier.size(radius, 60.dp))
            KeepCircle(Modifier.size(radius, 96.dp))
            KeepCircle(Modifier.size(radius, 120.dp))
            KeepCircle(Modifier.size(radius, 144.dp))
        }
    }
}

@Preview(showBackground = true)
@Composable
fun KeepCirclePreview() {
    KeepAppTheme {
        KeepCircle(
            modifier = Modifier.size(208.dp, 172.dp)
        )
    }
}
