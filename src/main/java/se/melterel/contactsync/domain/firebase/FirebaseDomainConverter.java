/*
 * Turns a Firebase notification into a PushMessage. It starts from a copy of the base message
 * given at construction, then overrides the title, the body and, when one is given, the tap
 * action. The base message supplies every other field, such as channel, id and tag. It is never
 * modified, so one converter can convert many notifications.
 */
package se.melterel.contactsync.domain.firebase;

import android.app.PendingIntent;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.entity.PushMessage;

public class FirebaseDomainConverter {

    private final PushMessage mBaseMessage;

    public FirebaseDomainConverter(PushMessage pushMessage) {
        this.mBaseMessage = pushMessage;
    }

    public PushMessage toPushMessage(RemoteMessage.Notification firebaseNotification) {
        return toPushMessage(firebaseNotification, null);
    }

    /**
     * A null body throws IllegalArgumentException before anything is copied. After that, build()
     * throws IllegalStateException if the body is empty, or if the resulting title is empty.
     */
    public PushMessage toPushMessage(RemoteMessage.Notification firebaseNotification, PendingIntent pendingIntent) {
        if (firebaseNotification.getBody() == null) {
            throw new IllegalArgumentException("Notification must have a message");
        } else {
            PushMessage.Builder messageBuilder = mBaseMessage.newBuilder();

            // Without a notification title the base message's title is kept
            if (firebaseNotification.getTitle() != null) {
                messageBuilder.setTitle(firebaseNotification.getTitle());
            }

            messageBuilder.setMessage(firebaseNotification.getBody());

            if (pendingIntent != null) {
                messageBuilder.setAction(pendingIntent);
            }

            return messageBuilder.build();
        }
    }
}
