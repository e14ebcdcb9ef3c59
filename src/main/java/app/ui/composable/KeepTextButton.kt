/*
 * Draws a text label centered in a fixed-height, clickable box, styled with the theme's button
 * typography and primary color unless the caller overrides them, and previews it under the light
 * app theme.
 */
package app.ui.composable

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.ui.theme.KeepAppTheme

@Composable
fun KeepTextButton(
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues = PaddingValues(horizontal = 48.dp),
    height: Dp = 60.dp,
    text: String,
    fontHeight: TextUnit? = null,
    color: Color = MaterialTheme.colors.primary,
    onClick: () -> Unit
) {
    // A null fontHeight keeps the theme's button style unchanged; otherwise only its fontSize is
    // replaced, so weight and letter spacing still come from the theme.
    val fontStyle = fontHeight?.let {
        MaterialTheme.typography.button.copy(
            fontSize = it
        )
    } ?: MaterialTheme.typography.button

    // Padding comes before height and clickable, so the default 48dp horizontal padding lies
    // outside both the 60dp box and its touch area.
    Box(
        modifier = modifier.padding(
            paddingValues = paddingValues
        ).height(height = height).clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text, color = color, style = fontStyle
        )
    }
}

@Preview
@Composable
fun KeepTextButtonPreview() {
    // The theme wrapper gives the MaterialTheme defaults their light-theme values.
    KeepAppTheme(darkTheme = false) {
        KeepTextButton(
            text = "Button",
            onClick = {}
        )
    }
}
