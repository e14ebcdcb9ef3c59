/*
 * Supplies the app's Material theme. KeepAppTheme chooses the dark or light palette, following the
 * system dark-mode setting by default. It then wraps the content in MaterialTheme with the
 * Comfortaa typography and default shapes.
 */
package app.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Shapes
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable

private val LightColorPalette = lightColors(
    primary = KeepGreen,
    primaryVariant = KeepGreenDark,
    secondary = KeepGreen,
    secondaryVariant = KeepGreenDark,
    background = KeepWhite,
    surface = KeepGray,
    error = KeepError,
    onPrimary = KeepWhite,
    onSecondary = KeepWhite
)

/**
 * Background, surface and their on-colors are not set here, so the darkColors defaults apply in
 * dark mode.
 */
private val DarkColorPalette = darkColors(
    primary = KeepGreenPrimaryDarkMode,
    primaryVariant = KeepGreenDark,
    secondary = KeepGreenPrimaryDarkMode,
    secondaryVariant = KeepGreenDark,
    error = KeepError,
    onPrimary = KeepWhite,
    onSecondary = KeepWhite
)

/**
 * Callers may pass darkTheme explicitly to force one palette regardless of the system setting.
 */
@Composable
fun KeepAppTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = comfortaaTypography,
        shapes = Shapes(),
        content = content
    )
}
