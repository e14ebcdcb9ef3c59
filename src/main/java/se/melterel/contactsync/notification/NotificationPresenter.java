/*
 * Contract for showing and cancelling notifications built from PushMessage, and for promoting a
 * Service to the foreground with a notification of the chosen ForegroundServiceType.
 */
package se.melterel.contactsync.notification;

import android.app.Service;

import se.melterel.contactsync.entity.PushMessage;

public interface NotificationPresenter {

    enum ForegroundServiceType {
        DATA_SYNC,
        SHORT_SERVICE
    }

    void showNotification(PushMessage message);

    void startForeground(Service service, int notificationId, PushMessage message, ForegroundServiceType type);

    void cancel(int id);

    void cancelAll();
}
