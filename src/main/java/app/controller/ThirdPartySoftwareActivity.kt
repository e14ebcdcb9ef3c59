/*
 * Shows a bundled HTML page of third-party software in a JavaScript-enabled WebView. The progress
 * bar stays up until the page finishes loading. After a fixed delay the page and close control are
 * revealed. The close control ends the activity.
 */
package app.controller

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.telvivik.mobile.databinding.ActivityThirdPartyBinding

class ThirdPartySoftwareActivity : Activity() {
    lateinit var binding: ActivityThirdPartyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityThirdPartyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // JavaScript is off by default in WebView, so the bundled page's scripts would not run
        // without this.
        binding.webThirdpartyWebview.settings.javaScriptEnabled = true
        binding.webThirdpartyWebview.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                // Reveal the page and hide the progress bar shortly after loading finishes
                if (binding.webThirdpartyWebview.visibility != View.VISIBLE) {
                    // Built on the thread running onPageFinished, so the delayed runnable touches
                    // the views on that same thread.
                    val h = Handler()
                    // Runs 1500 ms after the first finished load; later onPageFinished calls see
                    // the WebView already visible and post nothing.
                    h.postDelayed({
                        binding.webThirdpartyProgressbar.visibility = View.GONE
                        binding.webThirdpartyWebview.visibility = View.VISIBLE
                        binding.webThirdpartyCloseview.visibility = View.VISIBLE
                    }, 1500)
                }
            }
        }
        binding.webThirdpartyWebview.loadUrl(THIRD_PARTY_SOFTWARE_HTML_FILE)
        binding.webThirdpartyCloseview.setOnClickListener { finish() }
    }

    companion object {
        private const val LOCAL_ASSETS_FOLDER = "file:///android_asset"
        private const val THIRD_PARTY_SOFTWARE_HTML_FILE = "$LOCAL_ASSETS_FOLDER/third_party_software.html"
    }

}
