package se.melterel.contactsync.firebase;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Default implementation of {@link MessageHandler} for handling messages sent from Firebase.
 *
 * Forwards every message to all registered {@link MessageHandler}s.
 */
public class MessageHandlerDefault implements MessageHandler {
    /**
     * Handlers are called in insertion order; the same handler added twice is called twice.
     */
    private final List<MessageHandler> mMessageHandlers = new ArrayList<>();

    /**
     * Add MessageHandler to list
     */
    public void addMessageHandler(MessageHandler messageHandler) {
        mMessageHandlers.add(messageHandler);
    }

    /**
     * Remove MessageHandler from list
     */
    public void removeMessageHandler(MessageHandler messageHandler) {
        // Removes only the first matching entry, by equals.
        mMessageHandlers.remove(messageHandler);
    }

    /**
     * Remove all MessageHandlers
     */
    public void removeAllMessageHandlers() {
        mMessageHandlers.clear();
    }

    /**
     * Call all MessageHandlers in list
     */
    @Override
    public void handleMessage(String key,
                              String value,
                              RemoteMessage.Notification msgNotification,
                              MessageHandlerResponsListener responseListener) {
        // Every handler gets the same listener, so one message can produce several responses or
        // none. Changing the list from inside a handler during this loop throws
        // ConcurrentModificationException.
        for (MessageHandler messageHandler : mMessageHandlers) {
            messageHandler.handleMessage(key, value, msgNotification, responseListener);
        }
    }
}
