/*
 * Schedules the sync-problem reminder alarm and remembers when it is due. Every scheduling path
 * ends in scheduleNextExecution, which cancels the current alarm, sets the new time and saves it
 * in NotificationSettings. The saved time therefore matches the last alarm set through this class,
 * and it survives a reboot for rescheduleFromBoot to restore.
 */
package se.melterel.contactsync.notification;

import android.app.AlarmManager;
import android.content.Context;
import android.util.Log;

import java.util.Date;

public class SyncProblemNotification {
    private final static String TAG = SyncProblemNotification.class.getSimpleName();
    /**
     * 30 days: 1000 * 60 * 60 * 24 * 30 = 2,592,000,000 ms; the long literal keeps the product
     * from overflowing int.
     */
    protected final static long MONTH_IN_MILLIS = 1000L * 60 * 60 * 24 * 30;

    private Alarm mAlarm;
    private NotificationSettings mNotificationSettings;

    public SyncProblemNotification(Alarm alarm, NotificationSettings notificationSettings) {
        mAlarm = alarm;
        mNotificationSettings = notificationSettings;
    }

    public SyncProblemNotification(Context context) {
        mAlarm = new AndroidAlarm(
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE),
                SyncProblemAlarmReceiver.getAlarmPendingIntent(context)
        );

        mNotificationSettings = new NotificationSettings(context);
    }

    public void rescheduleFromBoot() {
        long nextExecution = mNotificationSettings.getNextExecutionTime(-1);

        // On first create NotificationSettings returns -1
        if(nextExecution > -1) {
            scheduleNextExecution(nextExecution);
        }
    }

    public void scheduleNow() {
        // 5 seconds
        long when = System.currentTimeMillis() + 5000;
        scheduleNextExecution(when);
    }

    public void scheduleNextMonth() {
        long when = System.currentTimeMillis() + MONTH_IN_MILLIS;
        scheduleNextExecution(when);
    }

    /**
     * Acts only when no time is saved yet. Example: a last sync 10 days before currentTime gives
     * an offset of 864,000,000 ms, so the alarm is set 20 days out; an offset of 31 days fires 5
     * seconds from now.
     */
    public void scheduleFromPackageReplace(long lastSuccessfulSync, long currentTime) {
        if(!mNotificationSettings.isNextExecutionSet()) {
            long offset = currentTime - lastSuccessfulSync;

            if(offset > MONTH_IN_MILLIS) {
                // Schedule now
                scheduleNextExecution(currentTime + 5000); // 5 seconds
            } else {
                // Schedule the rest of the monthly time using the reference time as current time
                scheduleNextExecution(currentTime + (MONTH_IN_MILLIS - offset));
            }
        }
    }

    protected void scheduleNextExecution(long when) {
        Log.d(TAG, "reschedule sync problem notification to " + new Date(when).toString());

        mAlarm.cancel();
        mAlarm.setAlarm(when);
        mNotificationSettings.saveNextExecutionTime(when);
    }
}
