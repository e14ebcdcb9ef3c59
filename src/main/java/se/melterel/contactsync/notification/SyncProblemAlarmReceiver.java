/*
 * Receives the broadcasts that keep a monthly sync-problem reminder running. onReceive first
 * injects its fields from the application's library component, then dispatches on the action. Boot
 * restores the saved alarm. The reminder action shows the alert notification and schedules the
 * next reminder a month out. A package replacement schedules from the last successful sync time
 * read through SyncSettingsDataStore. SyncProblemNotification does all the scheduling, and
 * getAlarmPendingIntent supplies the intent its alarm fires.
 */
package se.melterel.contactsync.notification;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import javax.inject.Inject;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.clientapi.helpers.PendingIntentMutable;
import se.melterel.contactsync.entity.Channel;
import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsynclibrary.R;

public class SyncProblemAlarmReceiver extends BroadcastReceiver {
    private static final String ACTION_NOTIFY_SYNC_PROBLEM = "se.melterel.contactsync.action.NOTIFY_SYNC_PROBLEM";
    private static final String TAG = SyncProblemAlarmReceiver.class.getSimpleName();

    @Inject NotificationPresenter mNotificationPresenter;
    @Inject PushMessage mBaseMessage;
    @Inject SyncSettingsDataStore mSyncSettingsDataStore;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing runs for a null intent or context, since the injection, the scheduler and the
        // notification all need the context.
        if (intent != null && context != null) {
            ((SyncApplication) context.getApplicationContext()).getSyncLibraryComponent().inject(this);

            // A new SyncProblemNotification is built per broadcast; the schedule persists in
            // NotificationSettings, not in this object.
            SyncProblemNotification syncProblemNotification = new SyncProblemNotification(context);

            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                syncProblemNotification.rescheduleFromBoot();
            } else if (intent.getAction().equals(ACTION_NOTIFY_SYNC_PROBLEM)) {
                showNotification(context);

                // Scheduling a month ahead after every shown notification makes the reminder
                // repeat every 30 days until another path reschedules it.
                syncProblemNotification.scheduleNextMonth();
            } else if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                handleActionMyPackageReplaced(syncProblemNotification);
            }
        }
    }

    private void handleActionMyPackageReplaced(final SyncProblemNotification syncProblemNotification) {
        // firstOrError takes only the first timestamp emitted; an empty source or an error reaches
        // onError, and nothing is scheduled.
        mSyncSettingsDataStore.getLastSuccessfulSyncTimestamp()
                .firstOrError()
                .subscribe(new DisposableSingleObserver<Long>() {
                    @Override
                    public void onSuccess(Long lastSuccessfulSync) {
                        syncProblemNotification.scheduleFromPackageReplace(lastSuccessfulSync, System.currentTimeMillis());

                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispose();
                    }
                });
    }

    public static PendingIntent getAlarmPendingIntent(Context context) {
        // An explicit intent to this receiver carrying the reminder action, so alarm deliveries
        // reach the ACTION_NOTIFY_SYNC_PROBLEM branch of onReceive.
        Intent intent = new Intent(context, SyncProblemAlarmReceiver.class);
        intent.setAction(ACTION_NOTIFY_SYNC_PROBLEM);
        return PendingIntentMutable.getBroadcast(context, 0, intent, 0);
    }

    private void showNotification(Context context) {
        String channel = context.getString(Channel.ALERTS_NOTIFICATION_CHANNEL.getChannelId());

        PushMessage message = mBaseMessage.newBuilder()
                .setTitle(context.getString(R.string.sync_error_notification_title, context.getString(R.string.app_name)))
                .setMessage(context.getString(R.string.sync_error_notification_text))
                .setNotificationChannel(channel)
                .build();
        mNotificationPresenter.showNotification(message);
    }
}
