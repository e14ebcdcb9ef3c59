/*
 * Marks remote config for a forced update when a config-state message reports it as stale.
 */
package se.melterel.contactsync.firebase.messagehandler;

import com.google.firebase.messaging.RemoteMessage;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;

public class RefreshRemoteConfigMessageHandler extends AbstractMessageHandler {


    private final SettingsInterface mSettingsInterface;

    public RefreshRemoteConfigMessageHandler(SettingsInterface settingsInterface) {
        mSettingsInterface = settingsInterface;
    }

    @Override
    public void handleMessage(String messageKey, String messageValue, RemoteMessage.Notification notification, MessageHandlerResponsListener messageHandlerResponsListener) {
        if ("CONFIG_STATE".equals(messageKey)) {
            if ("STALE".equals(messageValue)) {
                // Only the flag is set here, and unlike the request handlers no reply goes to the
                // listener.
                mSettingsInterface.setForceUpdateRemoteConfig(true);
            }
        }
    }
}
