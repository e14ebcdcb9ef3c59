/*
 * Builds and posts the app's notifications from PushMessage objects through the platform
 * NotificationManager, and promotes a Service to the foreground with a notification built the same
 * way. showNotification and startForeground share toNotification, so both get the same icon,
 * channel, sound, tap action and auto-cancel behavior. Posting is skipped when the user has turned
 * notifications off for the app, but startForeground does not check that setting.
 */
package se.melterel.contactsync.domain;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import se.melterel.contactsync.customization.CustomConstants;
import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.notification.NotificationPresenter;

public class NotificationPresenterImpl implements NotificationPresenter
{
    private final Context mContext;

    private final NotificationManager mNotificationManager;

    public NotificationPresenterImpl(Context pContext, NotificationManager pNotificationManager)
    {
        mContext = pContext;
        mNotificationManager = pNotificationManager;
    }

    @Override
    public void showNotification(PushMessage pushMessage)
    {
        // A null message is ignored rather than treated as an error.
        if (pushMessage == null)
            return;

        if (!mNotificationManager.areNotificationsEnabled())
            return;

        Notification notification = toNotification(pushMessage);
        // The platform keys a notification by tag and id together, so a tagged message with id 7
        // and an untagged one with id 7 are separate notifications.
        if (pushMessage.getTag() != null)
            mNotificationManager.notify(pushMessage.getTag(), pushMessage.getId(), notification);
        else
            mNotificationManager.notify(pushMessage.getId(), notification);
    }

    private Notification toNotification(PushMessage pushMessage)
    {
        // The channel id comes from the message, so on API 26 and later it must name a channel
        // that already exists; the message text must be non-null because its length is read below.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, pushMessage.getNotificationChannel())
                .setSmallIcon(CustomConstants.CUSTOM_NOTIFICATION_ICON_ID)
                .setContentTitle(pushMessage.getTitle())
                .setContentText(pushMessage.getMessage())
                .setAutoCancel(true)
                .setSound(pushMessage.getSoundUri())
                .setContentIntent(pushMessage.getAction());

        // Long messages use the expandable big text style.
        if (pushMessage.getMessage().length() > 54)
            builder.setStyle(new NotificationCompat.BigTextStyle());

        return builder.build();
    }

    private int toServiceInfo(ForegroundServiceType foregroundServiceInfo)
    {
        if (foregroundServiceInfo == null)
            throw new IllegalArgumentException("foregroundservicetype null");

        // Only SHORT_SERVICE and DATA_SYNC are mapped; null or any other value throws
        // IllegalArgumentException, which startForeground lets propagate on API 34 and later.
        if (ForegroundServiceType.SHORT_SERVICE == foregroundServiceInfo)
            return ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE;
        else if (ForegroundServiceType.DATA_SYNC == foregroundServiceInfo)
            return ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC;

        throw new IllegalArgumentException("invalid foregroundservice type");
    }

    @Override
    public void startForeground(Service service, int foregroundNotificationId, PushMessage foregroundNotification, ForegroundServiceType foregroundServiceType)
    {
        Notification notification = toNotification(foregroundNotification);
        // The service type is passed only from API 34; older devices use the untyped overload, and
        // toServiceInfo is never called there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            service.startForeground(foregroundNotificationId, notification, toServiceInfo(foregroundServiceType));
        else
            service.startForeground(foregroundNotificationId, notification);
    }

    @Override
    public void cancel(int id)
    {
        // Clears only the untagged notification with this id; a notification posted with a tag is
        // not removed here, though cancelAll removes it.
        mNotificationManager.cancel(id);
    }

    @Override
    public void cancelAll()
    {
        mNotificationManager.cancelAll();
    }
}
