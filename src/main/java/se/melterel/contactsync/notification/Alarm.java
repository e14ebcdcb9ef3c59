/*
 * Sets or cancels one scheduled alarm; AndroidAlarm backs it with AlarmManager.
 */
package se.melterel.contactsync.notification;

public interface Alarm {
    void setAlarm(long executionTime);

    void cancel();
}
