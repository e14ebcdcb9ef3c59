/*
 * Renders one centered promotional panel: a drawable image on top, then a title and a body text
 * stacked in a column. The image is a square whose edge is picked from the height class of the
 * supplied MyWindowSizeClass, so shorter windows get a smaller picture. The preview renders the
 * panel with sample strings through PreviewWithWindowSize.
 */
package app.ui.composable

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import app.ui.MyWindowHeightSizeClass
import app.ui.MyWindowSizeClass
import com.telvivik.mobile.R

@Composable
fun SellPoint(
    modifier: Modifier = Modifier,
    myWindowSizeClass: MyWindowSizeClass,
    @DrawableRes image: Int,
    title: String = "",
    body: String = "",
) {

    // Top image size follows the window height class
    val size = when (myWindowSizeClass.heightSizeClass) {
        MyWindowHeightSizeClass.XtraSmall -> 150.dp
        MyWindowHeightSizeClass.Small -> 160.dp
        MyWindowHeightSizeClass.Medium -> 200.dp
        // Any height class not named here falls to the else branch and gets the largest, 280.dp,
        // image.
        MyWindowHeightSizeClass.Compact -> 240.dp
        else -> 280.dp
    }

    Column(
        modifier = modifier.fillMaxSize(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A null contentDescription makes accessibility services treat the picture as decorative.
        // The 20.dp top padding is added above the fixed square size.
        Image(
            painter = painterResource(image),
            contentDescription = null,
            modifier = Modifier
                .padding(top = 20.dp)
                .size(size),
        )
        // Title and body share the same 48.dp side padding and centering and differ only in
        // typography (h1 versus subtitle2). With the empty-string defaults, each Text still takes
        // its padding.
        Text(
            text = title,
            modifier = modifier
                .align(Alignment.CenterHorizontally)
                .padding(start = 48.dp, top = 12.dp, end = 48.dp),
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.h1
        )
        Text(
            text = body,
            modifier = modifier
                .align(Alignment.CenterHorizontally)
                .padding(start = 48.dp, top = 12.dp, end = 48.dp),
            color = MaterialTheme.colors.onBackground,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.subtitle2
        )
    }
}


@DevicePreviews
@Composable
fun SellPointScreenPreview() {
    // PreviewWithWindowSize hands its lambda a MyWindowSizeClass as it, which picks the image
    // size.
    PreviewWithWindowSize {
        SellPoint(
            myWindowSizeClass = it,
            image = R.drawable.ahimsa18,
            title = "Kyoto Sutra",
            body = "Book by Sangha",
        )
    }
}
