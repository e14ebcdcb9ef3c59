/*
 * Forwards each string that WebView JavaScript passes to postMessage, unchanged, to the supplied
 * callback.
 */
package app.entity

import android.webkit.JavascriptInterface

class MergeContactJavaScriptInterface(val javaScriptCallback: JavaScriptCallback) {
	@JavascriptInterface
	fun postMessage(message: String) {
		javaScriptCallback.onMessage(message)
	}

	interface JavaScriptCallback {
		fun onMessage(message: String)
	}
}
