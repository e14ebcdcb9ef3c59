/*
 * Turns a request message into an on or off change of automatic sync, then reports the handled
 * request back to the listener.
 */
package se.melterel.contactsync.firebase.messagehandler;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

public class AutoSyncSettingMessageHandler extends AbstractMessageHandler {

    private final UpdateAutoSyncInteractor mUpdateAutoSyncInteractor;

    public AutoSyncSettingMessageHandler(UpdateAutoSyncInteractor updateAutoSyncInteractor) {

        mUpdateAutoSyncInteractor = updateAutoSyncInteractor;
    }

    @Override
    public void handleMessage(String messageKey, String messageValue, RemoteMessage.Notification notification, MessageHandlerResponsListener messageHandlerResponsListener) {
        // Stays false for any other value under the request key, so unrecognised requests get no
        // reply.
        boolean autoSyncHandled = false;
        if ("REQUEST".equals(messageKey)) {
                // REQUEST_AUTO_ON passes true to the interactor and REQUEST_AUTO_OFF passes false;
                // other values match no case and change nothing.
                switch (messageValue) {
                        case "REQUEST_AUTO_ON":
                            mUpdateAutoSyncInteractor.execute(true);
                            autoSyncHandled = true;
                            break;

                        case "REQUEST_AUTO_OFF":
                            mUpdateAutoSyncInteractor.execute(false);
                            autoSyncHandled = true;
                            break;
                }
                if (autoSyncHandled) {
                    // The reply type echoes the request value, so REQUEST_AUTO_OFF comes back with
                    // type REQUEST_AUTO_OFF and text "handled".
                    messageHandlerResponsListener.onMessageHandled(getFirebaseResponse(messageValue));
                }
        }
    }
}
