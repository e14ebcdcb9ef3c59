package app.ui.composable

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.google.accompanist.web.WebView
import com.google.accompanist.web.rememberWebViewState

/**
 * This is a Composable that shows the terms of use web page.
 * It will only be visible if 'shouldShow' is true.
 * 'onClose' will be executed if a back button press is recognized.
 */
@Composable
fun Terms(shouldShow: Boolean, onClose: () -> Unit) {
    if (shouldShow) {
        // Show terms of use:
        BackHandler(true) { onClose() }
        val url = TermsConstants.TERMS_URL
        // The state is remembered per URL, so it is rebuilt only if the URL changes.
        val state = rememberWebViewState(url = url)
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart,
        ) {
            // captureBackPresses is false so the WebView does not consume back presses; back
            // always closes the terms through the handler above.
            WebView(state = state, modifier = Modifier.fillMaxSize(), captureBackPresses = false)
            // The bar shows only while the page loads and sits over the top edge of the WebView.
            if (state.isLoading) {
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter),
                )
            }
        }
    }
}

@Preview(showBackground = true)
@Composable
fun TermsPreview() {
    Terms(shouldShow = true) { }
}
