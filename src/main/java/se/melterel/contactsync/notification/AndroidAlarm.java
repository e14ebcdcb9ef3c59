/*
 * Adapts Alarm to AlarmManager, always using the one PendingIntent given at construction, so
 * setting and cancelling act on the same alarm.
 */
package se.melterel.contactsync.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;

public class AndroidAlarm implements Alarm {
    private final AlarmManager mAlarmManager;
    private final PendingIntent mPendingIntent;

    public AndroidAlarm(AlarmManager alarmManager, PendingIntent pendingIntent) {
        mAlarmManager = alarmManager;
        mPendingIntent = pendingIntent;
    }

    @Override
    public void setAlarm(long executionTime) {
        // RTC_WAKEUP reads executionTime as wall-clock epoch milliseconds and wakes the device
        // when the alarm fires.
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, executionTime, mPendingIntent);
    }

    @Override
    public void cancel() {
        mAlarmManager.cancel(mPendingIntent);
    }
}
