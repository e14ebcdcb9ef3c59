package se.melterel.contactsync.customization

import com.telvivik.mobile.R

/**
 * Fixed values for this build: the REST endpoint, the account name and vendor for contacts, the
 * client name and the logging and analytics switches.
 */
class ConstantsProviderImpl : ConstantsProvider {

    override val restURL: String = "https://www.sync-service.example/rest/"
    override val accountName: String = "Telvivik"
    override val vendor: String = "vnd.telvivik.mobile"
    override val clientName: String = "TTS-Android-Keep"
    override val logOnSetting: Boolean = true
    override val logOnSuccessSetting: Boolean = false
    override val analyticsOnSetting: Boolean = true
    override val isDebug: Boolean =false
    override val packageName: String ="com.telvivik.mobile"
    override val notificationIconId: Int =  R.drawable.notification_icon
}
