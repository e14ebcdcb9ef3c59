/*
 * Receives push messages and device token changes, with its collaborators filled in by injection
 * in onCreate. A data message is split into its key/value pairs, and each pair is sent to the
 * injected MessageHandler with this service as the listener. Handler results come back through
 * onMessageHandled, which looks up the stored user and forwards the response only for a logged-in
 * user. A message with no data but with a notification is converted and shown directly. A new
 * token triggers device registration, again only for a logged-in user.
 */
package se.melterel.contactsync.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.util.Map;

import javax.inject.Inject;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.domain.firebase.FirebaseDomainConverter;
import se.melterel.contactsync.net.restclient.payload.FirebaseResponse;
import se.melterel.contactsync.notification.NotificationPresenter;
import se.melterel.contactsync.resources.SyncApplication;

/**
 * Implement this to receive all Firebase messages and handle them in {@link MessageHandler} implementations.
 * Might also receive notification messages which are shown as push messages
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService implements MessageHandler.MessageHandlerResponsListener {
    private static final String TAG = "MyFirebaseMsgService";
    @Inject
    FirebaseResponseInteractor mFirebaseResponseInteractor;
    @Inject
    NotificationPresenter mFirebaseNotificationPresenter;
    @Inject
    RegisterDeviceInteractor mRegisterDeviceInteractor;
    @Inject
    FirebaseDomainConverter mDomainConverter;
    @Inject
    MessageHandler mMessageHandler;
    @Inject
    SyncSettingsDataStore mSyncSettingsDataStore;

    @Override
    public void onCreate() {
        // Injection must run here, before any message or token callback, because every callback
        // reads the injected fields.
        super.onCreate();
        ((SyncApplication) getApplication()).getSyncLibraryComponent().inject(this);
    }

    /**
     * Called when message is received, both notification only and data only messages
     * @param remoteMessage Data only messages has remoteMessage.getData, notification only has getNotification
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message that carries data goes only to the handlers, even if it also has a
        // notification, which is then passed along with each pair; only a message without data but
        // with a notification is shown directly.
        if (remoteMessage.getData().size() > 0) {
            // Handle data message
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                // Each pair is dispatched separately, so a message with three data pairs makes
                // three handleMessage calls, and each call may call back onMessageHandled.
                mMessageHandler.handleMessage(entry.getKey(), entry.getValue(), remoteMessage.getNotification(), this);
            }
        } else if (remoteMessage.getNotification() != null){
            // Push notification messages
            mFirebaseNotificationPresenter.showNotification(mDomainConverter.toPushMessage(remoteMessage.getNotification(), null));
        }
    }

    @Override
    public void onNewToken(final String token) {
        // firstOrError takes only the current stored user; if the stream ends without one, onError
        // runs, disposes the observer and nothing is registered.
        mSyncSettingsDataStore.getMobicalUser().firstOrError().subscribe(new DisposableSingleObserver<MobicalUser>() {
            @Override
            public void onSuccess(MobicalUser mobicalUser) {
                sendRegistrationToServer(mobicalUser, token);
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                dispose();
            }
        });
    }

    private void sendRegistrationToServer(MobicalUser mobicalUser, String token) {
        // The interactor receives only the user id, not the token passed in here.
        if (mobicalUser.isLoggedIn()) {
            mRegisterDeviceInteractor.execute(mobicalUser.getUserId(), new RegisterDeviceInteractor.RegisterDeviceCallback() {
                // The outcome is ignored; nothing in this service reacts to success or failure.
                @Override
                public void onRegisteredSuccessfully() {}
                @Override
                public void onFailedToRegisterDevice() {}
            });
        }
    }

    @Override
    public void onMessageHandled(final FirebaseResponse firebaseResponse) {
        // If there is a FirebaseResponse result to respond back to Mobical or not
        mSyncSettingsDataStore.getMobicalUser().firstOrError().subscribe(new DisposableSingleObserver<MobicalUser>() {
            @Override
            public void onSuccess(MobicalUser mobicalUser) {
                // When the user is not logged in, or the lookup fails, the response is dropped.
                if (mobicalUser.isLoggedIn()) {
                    mFirebaseResponseInteractor.execute(mobicalUser.getUserId(), firebaseResponse);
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
