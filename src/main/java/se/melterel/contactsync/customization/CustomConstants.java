/*
 * Copies each ConstantsProvider value into a static final field when the class is first
 * initialized, so later reads never call the provider again.
 */
package se.melterel.contactsync.customization;

public class CustomConstants {

    /**
     * Each initializer calls getConstantsProvider(), but only the first one loads the provider and
     * the rest get the cached instance. If loading throws, initializing this class fails with
     * ExceptionInInitializerError.
     */
    public static final String CUSTOM_PACKAGE_NAME = Customization.getConstantsProvider().getPackageName();
    public static final String CUSTOM_ACCOUNT_VENDOR = Customization.getConstantsProvider().getVendor();
    public static final String CUSTOM_ACCOUNT_NAME = Customization.getConstantsProvider().getAccountName();
    public static final String CUSTOM_CLIENT_NAME = Customization.getConstantsProvider().getClientName();
    public static final String CUSTOM_REST_URL = Customization.getConstantsProvider().getRestURL();
    public static final boolean CUSTOM_ANALYTICS_ON = Customization.getConstantsProvider().getAnalyticsOnSetting();
    public static final boolean CUSTOM_LOG_ON = Customization.getConstantsProvider().getLogOnSetting();
    public static final boolean CUSTOM_LOG_ONSUCCESS = Customization.getConstantsProvider().getLogOnSuccessSetting();
    public static final boolean IS_DEBUG = Customization.getConstantsProvider().isDebug();
    public static final int CUSTOM_NOTIFICATION_ICON_ID = Customization.getConstantsProvider().getNotificationIconId();

}
