/*
 * Lays out the finished-merge screen as one vertically scrollable, horizontally centred column,
 * with the completion image on top and the content section below it. Sizes come from the enclosing
 * box's height, and the sync button appears only when mergePerformed is true.
 */
package app.ui.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun BoxWithConstraintsScope.MergeCompletedBoxContent(
    modifier: Modifier,
    mergePerformed: Boolean,
    onSyncNowClicked: () -> Unit
) {
    // Spacing and image both scale with the box height, and the image is capped at 200dp. For
    // example, 800dp gives 80dp padding and a 160dp image, while 1200dp gives 120dp padding and a
    // 200dp image.
    val topPadding = maxHeight * 0.1f
    val imageSize = minOf(maxHeight * 0.20f, 200.dp)
    val scrollState = rememberScrollState()
    Column(
        modifier = modifier
            .fillMaxSize()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        MergeCompleteImageSection(
            modifier = Modifier
                .padding(top = topPadding)
                .size(imageSize),
        )

        MergeCompleteContentSection(
            modifier = Modifier.padding(start = 24.dp, top = topPadding, end = 24.dp),
            showSyncButton = mergePerformed,
            onSyncNowClicked = onSyncNowClicked
        )
    }
}
