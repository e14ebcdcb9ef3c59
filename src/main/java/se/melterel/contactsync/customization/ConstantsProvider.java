/*
 * Contract for the build-specific names, REST URL, flags and notification icon id that
 * CustomConstants reads once, at class initialization.
 */
package se.melterel.contactsync.customization;

public interface ConstantsProvider {
    String getPackageName();
    String getVendor();
    String getAccountName();
    String getClientName();
    String getRestURL();
    boolean getAnalyticsOnSetting();
    boolean isDebug();
    boolean getLogOnSetting();
    boolean getLogOnSuccessSetting();
    int getNotificationIconId();
}
