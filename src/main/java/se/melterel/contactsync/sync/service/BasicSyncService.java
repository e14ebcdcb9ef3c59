/*
 * Android service that hosts contact synchronization and returns one of two binders. Clients
 * binding with the app's ISyncService action get the BasicISyncService, and the platform sync
 * framework gets the sync adapter's binder. onCreate injects dependencies, enters the foreground
 * on Android O and later, and checks sync permissions once. Without them it records an event,
 * shows a notification that opens the app's settings, and stops itself, leaving the manager,
 * binder and adapter unbuilt. With them all three share one BasicSyncManager, which onStartCommand
 * asks to sync and onDestroy shuts down.
 */
package se.melterel.contactsync.sync.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import javax.inject.Inject;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.clientapi.helpers.PendingIntentImmutable;
import se.melterel.contactsync.constants.ApplicationConstants;
import se.melterel.contactsync.entity.Channel;
import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.notification.NotificationPresenter;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.sync.adapter.ContactsContractSyncAdapter;
import se.melterel.contactsync.sync.manager.BasicSyncManager;
import se.melterel.contactsync.sync.manager.SyncManagerFactory;
import se.melterel.contactsynclibrary.R;

/**
 * Sync service, shared code for {@link ContactsSyncService} and {@link TelvivikSyncService}.
 */
public abstract class BasicSyncService extends Service {

    /**
     * Action the platform sync framework uses when it binds to a sync adapter service; onBind
     * answers it with the adapter's binder.
     */
    private static final String ACTION_SYNC_ADAPTER = "android.content.SyncAdapter";

    /**
     * Used both as the foreground notification id and as the PushMessage id, so the two refer to
     * the same notification.
     */
    private static final int SYNC_NOTIFICATION_ID = 1;

    private static final String TAG = "SYNCML/SERVICE";
    private BasicSyncManager mSyncManager;

    private BasicISyncService mISyncService;
    private ContactsContractSyncAdapter mSyncAdapter;

    @Inject
    NotificationPresenter mNotificationPresenter;

    /**
     * Set once in onCreate and checked in onStartCommand and onBind, because mSyncManager,
     * mISyncService and mSyncAdapter are null whenever it is false.
     */
    private boolean mHasSyncPermissions;

    @Inject
    PermissionInterface mPermissionModel;

    @Inject
    EventTracker mEventTracker;

    @Inject
    SyncManagerFactory mSyncManagerFactory;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "Creating sync service.");
        ((SyncApplication) getApplication()).getSyncLibraryComponent().inject(this);

        // The injected fields are filled by the inject call just above, which must run before this
        // first use of mNotificationPresenter; foreground starts before the permission check, so
        // even a service that stops at once has entered the foreground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            PushMessage msg = createForegroundNotification();
            mNotificationPresenter.startForeground(this, SYNC_NOTIFICATION_ID, msg,
                    NotificationPresenter.ForegroundServiceType.DATA_SYNC);
        }

        mHasSyncPermissions = mPermissionModel.hasRequiredSyncPermissions();
        if (!mHasSyncPermissions) {
            mEventTracker.trackEvent(Events.of(EventType.SYNC_AUTO_NO_PERMISSION).build());
            showPermissionMissingNotification();
            // stopSelf only requests the stop, so onStartCommand or onBind may still be called;
            // the mHasSyncPermissions checks there keep them away from the null fields.
            stopSelf();
            Log.i(TAG, "User does not have sync permission.");
            return;
        }
        mSyncManager = mSyncManagerFactory.newManager();
        mISyncService = new BasicISyncService(mSyncManager);
        mSyncAdapter = new ContactsContractSyncAdapter(this, mSyncManager);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "Start command received: " + intent);
        if (mHasSyncPermissions) {
            // An intent without the isManualSync extra counts as an automatic sync.
            final boolean isManualSync = intent.getBooleanExtra("isManualSync", false);
            mSyncManager.onSync(isManualSync);
        }

        // START_NOT_STICKY: if the process is killed, the system does not recreate the service to
        // redeliver this command.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "Will destroy sync service.");

        // Passing true also removes the foreground notification posted in onCreate.
        stopForeground(true);

        // Null when onCreate stopped early for missing permissions.
        if (mSyncManager != null) {
            mSyncManager.onDestroy(null);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        IBinder service = null;
        String action = intent == null ? null : intent.getAction();
        // Returns null for any other action or without permission, so such a bind receives no
        // binder.
        if (mHasSyncPermissions && ApplicationConstants.ACTION_ISYNCSERVICE.equals(action))
            service = mISyncService.asBinder();
        else if (mHasSyncPermissions && ACTION_SYNC_ADAPTER.equals(action))
            service = mSyncAdapter.getSyncAdapterBinder();
        Log.i(TAG, "onBind with intent: " + intent + " returns service: " + service);
        return service;
    }

    private PushMessage createForegroundNotification() {
        String channelId = getString(Channel.SYNC_NOTIFICATION_CHANNEL.getChannelId());
        return new PushMessage.Builder()
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.sync_notification_message))
                .setId(SYNC_NOTIFICATION_ID)
                .setNotificationChannel(channelId)
                .build();
    }

    private void showPermissionMissingNotification() {
        String title = getString(R.string.permissions_missing_notification_title);
        String text = getString(R.string.permissions_missing_notification_text);
        String channelId = getString(Channel.ALERTS_NOTIFICATION_CHANNEL.getChannelId());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package: URI points the app details settings screen at this application, where the
        // user can grant the missing permissions.
        intent.setData(Uri.parse("package:" + getPackageName()));
        final PendingIntent pendingIntent = PendingIntentImmutable
                .getActivity(this, 0, intent, 0);

        PushMessage msg = new PushMessage.Builder()
                .setTitle(title)
                .setMessage(text)
                .setNotificationChannel(channelId)
                .setAction(pendingIntent)
                .build();

        mNotificationPresenter.showNotification(msg);
    }


}
