package app.ui.theme

import androidx.compose.material.Typography
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import com.telvivik.mobile.R

/**
 * The material type scale in the Comfortaa font (res/font/comfortaa) for every style.
 */
val comfortaaTypography = Typography(defaultFontFamily = FontFamily(Font(R.font.comfortaa)))
