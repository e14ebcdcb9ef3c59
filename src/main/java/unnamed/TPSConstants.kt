package unnamed

/**
 * The HTML file path is built from the asset folder, so moving the folder updates both values.
 */
object TPSConstants {
    /** Local asset path */
    const val LOCAL_ASSETS_FOLDER = "file:///android_asset"

    /** Name of HTML file/resource to show in [ThirdPartySoftware] WebView */
    const val THIRD_PARTY_SOFTWARE_HTML_FILE = "$LOCAL_ASSETS_FOLDER/third_party_software.html"
}
