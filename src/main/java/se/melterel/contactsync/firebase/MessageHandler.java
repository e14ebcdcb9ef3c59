package se.melterel.contactsync.firebase;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;

/**
 * Interface for handling messages sent from Firebase.
 * Listen to message response to handle the response to the Mobical web server.
 */
public interface MessageHandler {
    /**
     * Receives the response a handler produces for a message; handlers decide whether and when to
     * call it.
     */
    interface MessageHandlerResponsListener {
        void onMessageHandled(FirebaseResponse response);
    }

    /**
     * Called once per data key/value pair; msgNotification may be null for data-only messages.
     */
    void handleMessage(String key,
                       String value,
                       RemoteMessage.Notification msgNotification,
                       MessageHandlerResponsListener responseListener);
}
