/*
 * Shows only the completion image, sized for landscape from the box's shorter side.
 */
package app.ui.composable

import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun BoxWithConstraintsScope.MergeCompletedLandscapeContent(
    modifier: Modifier,
) {
    // Half the shorter side, so a box of 400dp by 900dp gives a 200dp image.
    val imageSize = minOf(maxHeight, maxWidth) * 0.50f

    MergeCompleteImageSection(
        modifier = modifier
            .size(imageSize),
    )
}
