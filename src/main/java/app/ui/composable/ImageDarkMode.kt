/*
 * Draws an image with a translucent layer of the theme's background colour stacked on top, so the
 * result follows the current theme's background.
 */
package app.ui.composable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale

@Composable
fun ImageDarkMode(
    painter: Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = 1f,
    colorFilter: ColorFilter? = null
) {
    // The outer Box takes its size from modifier; both children use matchParentSize, so they cover
    // exactly that area without changing it.
    Box(
        modifier = modifier
    ) {
        // Declared first so it is drawn underneath; over an opaque image, the 0.6 alpha overlay
        // makes each pixel 60% background colour and 40% image.
        Image(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.matchParentSize(),
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter
        )
        // Translucent overlay in the theme's background colour to dim the image
        Box(
            modifier = Modifier
                .matchParentSize()
                .background(
                    color = MaterialTheme.colors.background.copy(alpha = .6f)
                )
        )
    }
}
