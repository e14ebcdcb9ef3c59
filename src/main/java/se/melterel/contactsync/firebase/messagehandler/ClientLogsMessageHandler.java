/*
 * Answers a request for client logs by queuing work on the log file service and replying at once.
 */
package se.melterel.contactsync.firebase.messagehandler;

import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.logbackup.LogFileService;

public class ClientLogsMessageHandler extends AbstractMessageHandler {

    private final Context mContext;

    public ClientLogsMessageHandler(Context context) {

        mContext = context;
    }

    @Override
    public void handleMessage(String messageKey, String messageValue, RemoteMessage.Notification notification, MessageHandlerResponsListener messageHandlerResponsListener) {
        if("REQUEST".equals(messageKey)) {
            if ("REQUEST_CLIENT_LOGS".equals(messageValue)) {
                // An empty intent is all the queued work is given, and the reply is sent right
                // after queuing rather than after any logs are gathered.
                LogFileService.enqueueWork(mContext, new Intent());
                messageHandlerResponsListener.onMessageHandled(getFirebaseResponse(messageValue));
            }
        }
    }
}
