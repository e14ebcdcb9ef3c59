package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import app.ui.composable.KeepBackground
import app.ui.composable.KeepTextButton

import com.telvivik.mobile.R
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState

/**
 * Shows the third party software html notices in a WebView
 *
 * @param url third party software URL
 * @param onClose OK dismiss of the third party software notices
 */
@Composable
fun ThirdPartySoftware(
    url: String = TPSConstants.THIRD_PARTY_SOFTWARE_HTML_FILE,
    onClose: () -> Unit
) {
    KeepBackground(imageRes = R.drawable.main_background) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // The button is added after the WebView, so it draws on top of it, anchored
            // bottom-centre of the full-width box.
            WebView(state = rememberWebViewState(url = url), modifier = Modifier.fillMaxSize())
            KeepTextButton(
                modifier = Modifier.align(Alignment.BottomCenter),
                text = stringResource(R.string.third_party_close)
            ) { onClose() }
        }
    }
}

@Preview
@Composable
fun ThirdPartySoftwarePreview() {
    // Uses the default bundled asset URL and an empty close handler, so the preview needs no
    // arguments.
    ThirdPartySoftware { }
}
