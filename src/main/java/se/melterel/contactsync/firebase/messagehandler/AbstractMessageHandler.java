/*
 * Shared base for message handlers that gives each one the reply object it passes back to its
 * listener.
 */
package se.melterel.contactsync.firebase.messagehandler;

import se.melterel.contactsync.firebase.MessageHandler;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;

public abstract class AbstractMessageHandler implements MessageHandler {

    /**
     * Every reply carries the handled value as its type and the fixed text "handled".
     */
    protected FirebaseResponse getFirebaseResponse(String type) {
        FirebaseResponse response = new FirebaseResponse();
        response.setType(type);
        response.setText("handled");
        return response;
    }
}
