/*
 * Bundles a notification id, a notification channel id, a title, a small icon id and a foreground
 * service type into one immutable value. The getters return each value unchanged.
 */
package se.melterel.contactsync.entity.job;

public class LongRunningInfo {
    private final int mNotificationId;
    private final String mNotificaitonChannelId;
    private final String mTitle;
    private final int mSmallIcon;
    /**
     * Stored as a plain int, with no check against any set of allowed values.
     */
    private final int mForegroundServiceType;

    public LongRunningInfo(int notificationId, String notificationChannelId, String title, int smallIcon, int foregroundServiceType) {
        mNotificationId = notificationId;
        mNotificaitonChannelId = notificationChannelId;
        mTitle = title;
        mSmallIcon = smallIcon;
        mForegroundServiceType = foregroundServiceType;
    }

    public String getNotificaitonChannelId() {
        return mNotificaitonChannelId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getSmallIcon() {
        return mSmallIcon;
    }

    public int getNotificationId() {
        return mNotificationId;
    }

    public int getForegroundServiceType() {
        return mForegroundServiceType;
    }
}
