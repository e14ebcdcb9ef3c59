package app.ui.composable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.telvivik.mobile.R
import app.ui.theme.KeepAppTheme

/**
 * [KeepBackground] composable function which shows an image or a color depending on the current
 * theme (dark or light theme).
 * This composable function also takes a function [content] and sets it as its children. This means
 * all the elements enclosed inside `{}` will be childs of this element.
 *
 */
@Composable
fun KeepBackground(
    modifier: Modifier = Modifier,
    isDarkTheme: Boolean = isSystemInDarkTheme(),
    @DrawableRes imageRes: Int? = null,
    backgroundColor: Color = MaterialTheme.colors.background, /**The color that will be used
     * for the background instead of an image
     */
    content: @Composable () -> Unit,
) {
    /**
     * The background will be a Composable function image only if [isDarkTheme] is false and
     * [imageRes] exist. In any other case the background will be a [KeepColorBackground].
     */
    if (!isDarkTheme && imageRes!=null) {
        // Reached only in light theme with a non-null imageRes; backgroundColor is ignored on this
        // path.
        KeepImageBackground(modifier, imageRes) {
            content()
        }
    } else {
        // Taken in dark theme even when imageRes is given, and in light theme when imageRes is
        // null, so a caller always gets a filled background.
        KeepColorBackground(modifier, backgroundColor){
            content()
        }
    }
}

/**
 * [KeepColorBackground] will allow us to set a background color ([Color]) to each one of the screens
 * of the application instead of an image
 */
@Composable
fun KeepColorBackground(
    modifier: Modifier = Modifier,
    backgroundColor: Color = MaterialTheme.colors.background,
    content: @Composable () -> Unit,
) {
    // The caller's modifier comes first, so fillMaxSize and the color are applied after anything
    // the caller chained, such as padding.
    Box(
        modifier = modifier.fillMaxSize().background(color = backgroundColor),
        content = { content() }
    )
}

/**
 * [KeepImageBackground] will allow us to set an background image ([Image]) to each one of the screens
 * of the application instead of a color.
 */
@Composable
fun KeepImageBackground(
    modifier: Modifier = Modifier,
    @DrawableRes imageRes: Int,
    content: @Composable () -> Unit,
) {
    // The image is drawn first and content second, so content stacks above it in the Box;
    // FillBounds stretches the drawable to the full size and may distort its aspect ratio.
    Box(
        modifier = modifier.fillMaxSize(),
        content = {
            Image(
                painter = painterResource(id = imageRes),
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.FillBounds
            )
            content()
        })
}

/**
 * Preview function. It does not receive any parameters and will show the content over the default
 * dark theme for the KeepBackground composable function.
 */
// Enables this composable to show up in Android Studio's design preview window
@Preview(
    showBackground = true,  // to show background theme colors
    name = "KeepColorBackground Preview",
    showSystemUi = true     // Display top and bottom bars of the screen
)
/**
 * The preview name says color background while the function name says image; the body draws the
 * color variant.
 */
@Composable
fun KeepImageBackgroundDarkModePreview() {
    KeepAppTheme {
        // Uses the theme's background color by default, so this preview only shows the dark look
        // when KeepAppTheme resolves to dark colors.
        KeepColorBackground {
            Text(
                text = "Dark Mode",
                modifier = Modifier.padding(vertical = 300.dp).fillMaxSize(),
                textAlign = TextAlign.Center
            )

        }
    }
}

/**
 * Preview function. It does not receive any parameters and will show a text entered as parameter
 * over the default light theme for the KeepBackground composable function.
 */
// Enables this composable to show up in Android Studio's design preview window
@Preview(
    showBackground = true,  // to show background theme colors
    name = "KeepImageBackground Preview",
)
@Composable
fun KeepImageBackgroundPreview() {
    KeepAppTheme {
        // Calls KeepImageBackground directly, so the image shows regardless of the preview theme.
        KeepImageBackground(imageRes = R.drawable.bg_light) {
            Text(
                text = "Light Mode",
                modifier = Modifier.padding(vertical = 200.dp).fillMaxSize(),
                textAlign = TextAlign.Center
            )
        }
    }
}
