/*
 * Shows a full-screen alert on the register background: a close button at the top end, then a
 * centred column of title, image and message. The image height follows the window height class, so
 * the screen scales down on short windows. Tapping the close button is the only exit and hands
 * control back through onComplete. Two previews render the screen with a sample window size, in
 * light and night modes.
 */
package app.ui.composable

import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import app.ui.MyWindowHeightSizeClass
import app.ui.MyWindowSizeClass

import com.telvivik.mobile.R

/**
 * Shared by both previews as group and name so the IDE lists them together.
 */
const val GROUP_PREVIEW_ALERT_SCREEN = "Alert screen"

@Composable
fun AlertScreen(
    onComplete: () -> Unit,
    myWindowSizeClass: MyWindowSizeClass,
    modifier: Modifier = Modifier,
    title: String,
    message: String,
    @DrawableRes imageRes: Int
) {

    // content
    KeepBackground(imageRes = R.drawable.register_background) {

        // The Box fills the whole area so that aligning the button to TopEnd pins it to the top
        // corner on the end side, apart from the column below.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            KeepTextButton(
                modifier = Modifier.align(Alignment.TopEnd),
                text = stringResource(id = R.string.register_email_sent_close_button),
                onClick = onComplete
            )
        }

        // SpaceAround gives the title, image and message equal space around each of them across
        // the column.
        Column(
            modifier = modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.SpaceAround,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 40 dp above and below keep the title clear of the close button and of the image.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 40.dp, bottom = 40.dp),
                text = title,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.h3,
                textAlign = TextAlign.Center
            )

            // A null content description leaves the image out of accessibility services, since the
            // title and message already carry the text.
            Image(
                modifier = modifier
                    .height(
                        when (myWindowSizeClass.heightSizeClass) {
                            // Smaller height classes get smaller images, e.g. XtraSmall gives 30
                            // dp; any class not listed falls to 80 dp.
                            MyWindowHeightSizeClass.XtraSmall -> 30.dp
                            MyWindowHeightSizeClass.Small -> 40.dp
                            MyWindowHeightSizeClass.Medium -> 50.dp
                            MyWindowHeightSizeClass.Compact -> 65.dp
                            else -> 80.dp
                        }
                    ),
                painter = painterResource(id = imageRes),
                contentDescription = null
            )

            Text(
                modifier = modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 48.dp, start = 24.dp, end = 24.dp),
                text = message,
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.body1,
                textAlign = TextAlign.Center
            )
        }
    }
}

@Composable
@Preview(
    group = GROUP_PREVIEW_ALERT_SCREEN,
    name = GROUP_PREVIEW_ALERT_SCREEN,
)
/**
 * PreviewWithWindowSize supplies the window size class as it, so the preview runs the same height
 * switch as a device.
 */
fun CheckEmailScreenPreview() {
    PreviewWithWindowSize {
        AlertScreen(
            onComplete = {},
            myWindowSizeClass = it,
            title = "Check your emails",
            message = "An email has been send to youruser@example.com. It contains a link to verify your account.",
            imageRes = R.drawable.check_email
        )
    }
}

@Composable
@Preview(
    group = GROUP_PREVIEW_ALERT_SCREEN,
    name = GROUP_PREVIEW_ALERT_SCREEN,
    uiMode = UI_MODE_NIGHT_YES
)
/**
 * Renders the light preview's content under the night UI mode to check the onBackground colours on
 * a dark theme.
 */
fun CheckEmailScreenDarkmodePreview() {
    PreviewWithWindowSize {
        CheckEmailScreenPreview()
    }
}
