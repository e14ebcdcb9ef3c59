/*
 * Web client for the merge page that lets every URL load inside the WebView and adds logging to
 * the load, error and SSL callbacks. Apart from the received-error callback, it keeps the base
 * client's behaviour.
 */
package app.ui.composable

import android.graphics.Bitmap
import android.net.http.SslError
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView

import com.google.accompanist.web.AccompanistWebViewClient

class MergeOngoingWebViewClient: AccompanistWebViewClient() {

    /**
     * Does not call super, so the base client's own error handling is skipped and the failure is
     * only logged. Request and error may be null, which is why safe calls are used.
     */
    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        Log.e("WebViewError", "onReceivedError, Error loading ${request?.url}: ${error?.description}")
    }

    /**
     * super runs first, so the base client's page-start handling still happens before the log
     * line.
     */
    override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        Log.d("Webview", "onPageStarted, Loading $url")
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        Log.d("WebView", "shouldOverrideUrlLoading, Loading URL: ${request?.url}")
        return false  // Returns false to continue loading the URL normally
    }

    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        Log.d("WebView", "onReceivedHttpError, Loading URL: ${request?.url}")
        Log.d("WebView", "onReceivedHttpError, errorresponse, status: ${errorResponse?.statusCode}")
        Log.d("WebView", "onReceivedHttpError, errorresponse, reason: ${errorResponse?.reasonPhrase}")
    }

    override fun onReceivedSslError(
        view: WebView?,
        handler: SslErrorHandler?,
        error: SslError?
    ) {
        // The base handler decides whether the load continues, and this override only logs the
        // error after it.
        super.onReceivedSslError(view, handler, error)
        Log.d("WebView", "onReceivedSslError, SslError: $error")
    }


}
