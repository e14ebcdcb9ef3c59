/*
 * Lays out the merge start screen as a scrollable, centred column holding the start image and a
 * content section whose button reports through onMergeClicked. The padding and image sizing use
 * the same formulas as the completed-merge box layout, so both screens place image and text alike.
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
import androidx.compose.ui.unit.times

@Composable
fun BoxWithConstraintsScope.MergeEntryPointBoxContent(
    modifier: Modifier,
    onMergeClicked: () -> Unit
) {
    // Top padding is a tenth of the box height, and the image is a fifth of it, never more than
    // 200dp.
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
        // Taken from the already capped image size, so a 160dp image gives 16dp and the value
        // never exceeds 20dp.
        val imageTopSpacing = 0.10f * imageSize
        MergeStartImageSection(
            modifier = Modifier
                .padding(top = topPadding)
                .size(imageSize),
            innerPadding = imageTopSpacing
        )

        MergeStartContentSection(
            modifier = Modifier.padding(start = 24.dp, top = topPadding, end = 24.dp),
            onMergeClicked = onMergeClicked
        )
    }
}
