/*
 * Defines the app's fixed ARGB color constants, used to build the light and dark Material
 * palettes.
 */
package app.ui.theme

import androidx.compose.ui.graphics.Color

// Primary

val KeepGray = Color(0xFFF5F9F8)

val KeepGrayLight = Color(0xFF778588)

val KeepGrayDark = Color(0xFF949494)

val KeepGreen = Color(0xFF00D4A9)

/**
 * The alpha byte 0x33 makes this a translucent KeepGreen rather than a darker shade.
 */
val KeepGreenDark = Color(0x3300D4A9)

val KeepGreenPrimaryDarkMode = Color(0xFF0D9F8C)

// Secondary

val KeepWhite = Color(0xFFFFFFFF)

val KeepBlack = Color(0xFF1C2B32)

val KeepError = Color(0xFFE57272)

// Misc

val KeepSurfaceDark = Color(0xFF121212)
