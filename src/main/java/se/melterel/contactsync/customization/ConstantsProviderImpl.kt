/*
 * Supplies fixed app settings through ConstantsProvider. Only the REST URL can change at run time;
 * every other value is a compiled-in constant.
 */
package se.melterel.contactsync.customization

import com.telvivik.mobile.R

class ConstantsProviderImpl : ConstantsProvider {

    // The REST base URL can be pointed elsewhere with the system property telvivik.restUrl.
    override fun getRestURL(): String = System.getProperty("telvivik.restUrl", "https://www.sync-service.example/rest/")
    override fun getAccountName(): String = "Telvivik"
    override fun getVendor(): String = "vnd.telvivik.mobile"
    override fun getClientName(): String = "TTS-Android-Keep"
    override fun getLogOnSetting(): Boolean = true
    override fun getLogOnSuccessSetting(): Boolean = false
    override fun getAnalyticsOnSetting(): Boolean = true
    /**
     * The debug flag is a constant false and does not follow the build type.
     */
    override fun isDebug(): Boolean =false
    override fun getPackageName(): String ="com.telvivik.mobile"
    /**
     * Taken from the generated resource class R, so the icon must exist among the app's drawables.
     */
    override fun getNotificationIconId(): Int =  R.drawable.notification_icon
}
