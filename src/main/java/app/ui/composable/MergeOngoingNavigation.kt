/*
 * Prepares a WebView for the running merge by enabling JavaScript, DOM storage and database
 * storage, then exposing a bridge object to page scripts.
 */
package app.ui.composable

import android.util.Log
import android.webkit.WebView

import app.entity.MergeContactJavaScriptInterface

class MergeOngoingNavigation(
    private val onMergeCompleted: () -> Unit
) : (WebView) -> Unit {

    override fun invoke(webView: WebView) {
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true

        // Page scripts reach the bridge under the name android. Only the exact message merge_done
        // fires onMergeCompleted, and any other message is just logged.
        webView.addJavascriptInterface(
            MergeContactJavaScriptInterface(object : MergeContactJavaScriptInterface.JavaScriptCallback {
                override fun onMessage(message: String) {
                    Log.d("MergeScreen", "onMessage = $message")
                    if(message == "merge_done"){
                        onMergeCompleted()
                    }
                }
            }),
            "android"
        )
    }
}
