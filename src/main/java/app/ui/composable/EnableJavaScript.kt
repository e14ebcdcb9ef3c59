/*
 * WebView setup callback that turns on JavaScript in its settings.
 */
package app.ui.composable

import android.webkit.WebView

internal object EnableJavaScript : Function1<WebView, Unit> {
  override fun invoke(webView: WebView) {
    webView.settings.setJavaScriptEnabled(true)
  }
}
