package app.ui.composable

/**
 * Contains shared constants for Terms of Use.
 */
object TermsConstants {
    /**
     * Loaded by the terms WebView.
     */
    const val TERMS_URL = "https://www.tos-host.example/web/static/tos/tos.htm"
}
