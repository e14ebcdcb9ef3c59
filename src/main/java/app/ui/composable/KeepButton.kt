/*
 * Draws a pill-shaped, elevated Material button in the theme's primary color whose centered label
 * shrinks until it fits. The label's measured width is checked after each layout and compared with
 * the space left beside the start padding. While it is too wide, the font size drops by 1sp, and
 * the state change redraws the label. A preview shows the button stretched to full width.
 */
package app.ui.composable

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.calculateEndPadding
import androidx.compose.foundation.layout.calculateStartPadding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * With the default 60dp height, the 30dp corner radius equals half the height, so the ends are
 * fully rounded.
 */
@Composable
fun KeepButton(
    text: String,
    modifier: Modifier = Modifier,
    textStyle: TextStyle = MaterialTheme.typography.button,
    contentPadding: PaddingValues = PaddingValues(horizontal = 50.dp),
    height: Dp = 60.dp,
    onClick: () -> Unit,
    enabled: Boolean = true,
) {
    Button(
        onClick = onClick,
        modifier = modifier
            .height(height)
            .wrapContentWidth(),
        enabled = enabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 5.dp,
        ),
        shape = RoundedCornerShape(30.dp),
        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary),
        contentPadding = contentPadding
    ) {
        // Supplies maxWidth, the width limit given to the label area, which the fit check starts
        // from.
        BoxWithConstraints {
            // Remembered without a key, so a later change to textStyle is ignored after first
            // composition, and the shrunken size never grows back.
            val ts = remember { mutableStateOf(textStyle) }

            // Direction is fixed to Ltr, so the left value is used in any locale; e.g. a 300dp
            // maxWidth with 50dp padding leaves 250dp.
            val start = maxWidth - contentPadding.calculateStartPadding(LayoutDirection.Ltr)
            val end = -contentPadding.calculateEndPadding(LayoutDirection.Ltr)
            // Pixels, because coordinates.size.width below is in pixels.
            val containerWidth = with(LocalDensity.current) { start.toPx() }

            Text(
                text = text,
                modifier = Modifier
                    .onGloballyPositioned(
                        remember(containerWidth, ts) {
                            { coordinates: LayoutCoordinates ->
                                // Shrink the font by 1sp (down to 1sp) while the text is wider than the available space
                                if (coordinates.size.width > containerWidth) {
                                    // Writing the state recomposes and re-measures the Text,
                                    // firing this callback again; e.g. text measuring 280px in a
                                    // 250px space goes 20sp, 19sp, and so on until it fits or
                                    // reaches 1sp.
                                    ts.value = ts.value.copy(
                                        fontSize = (ts.value.fontSize.value - 1)
                                            .coerceAtLeast(1f).sp
                                    )
                                }
                            }
                        }
                    ),
                textAlign = TextAlign.Center,
                style = ts.value
            )
        }
    }
}

@Preview
@Composable
fun SyncButtonPreview() {
    PreviewWithWindowSize {
        KeepButton(
            text = "Hello",
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            onClick = {},
        )
    }
}
