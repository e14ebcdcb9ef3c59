/*
 * Answers a ping request by reading the stored user once and, only for a logged-in user, fetching
 * the user state. The fetched containers go into the reply to the listener, and the same state is
 * then sent on under that user's id. A logged-out user or a failed read gets no reply at all.
 */
package se.melterel.contactsync.firebase.messagehandler;

import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.clientapi.presenter.UserStatePresenter;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;

public class PingMessageHandler extends AbstractMessageHandler {


    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final UserStatePresenter mUserStatePresenter;

    public PingMessageHandler(SyncSettingsDataStore syncSettingsDataStore, UserStatePresenter userStatePresenter) {
        mSyncSettingsDataStore = syncSettingsDataStore;
        mUserStatePresenter = userStatePresenter;
    }

    @Override
    public void handleMessage(String messageKey, String messageValue, RemoteMessage.Notification notification, MessageHandlerResponsListener messageHandlerResponsListener) {

        if("REQUEST".equals(messageKey) && "REQUEST_PING".equals(messageValue)) {
            // firstOrError takes only the first stored user, or errors if none arrives; the
            // observer disposes itself in both outcomes.
            mSyncSettingsDataStore.getMobicalUser().firstOrError().subscribe(new DisposableSingleObserver<MobicalUser>() {
                @Override
                public void onSuccess(final MobicalUser mobicalUser) {
                    if (mobicalUser.isLoggedIn()) {
                        handlePingMessage(messageValue, messageHandlerResponsListener, mobicalUser.getUserId());
                    }
                    dispose();
                }

                @Override
                public void onError(Throwable e) {
                    dispose();
                }
            });
        }
    }

    private void handlePingMessage(final String messageValue, final MessageHandlerResponsListener messageHandlerResponsListener, final String userId) {
        // Everything below runs inside the fetch callback, so the reply is built only once the
        // state has arrived.
        mUserStatePresenter.fetchUserState(userState -> {
            FirebaseResponse firebaseResponse = getFirebaseResponse(messageValue);
            firebaseResponse.setContainers(userState.getContainers());
            messageHandlerResponsListener.onMessageHandled(firebaseResponse);

            // Sent after the listener has been told, using the user id captured from the stored
            // user.
            mUserStatePresenter.sendUserState(userId,userState);

        });
    }
}
