/*
 * Turns automatic sync on or off by saving the preference, then scheduling or cancelling a
 * recurring background sync job, and then sending an analytics event. When enabling, it first
 * reads the Wi-Fi-only preference and uses it as the network constraint of the job. Scheduling and
 * cancelling use the same job tag, so cancel removes the job that scheduleRepeating created.
 */
package se.melterel.contactsync.usecase;

import android.os.Bundle;
import android.util.Log;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import java.util.concurrent.TimeUnit;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.entity.job.JobConstraint;
import se.melterel.contactsync.entity.job.JobLifeTime;
import se.melterel.contactsync.entity.job.JobRequest;
import se.melterel.contactsync.entity.job.JobRequestBuilder;
import se.melterel.contactsync.entity.job.MyJobTrigger;
import se.melterel.contactsync.job.JobScheduler;

/**
 * Update auto sync use case. Should be used to update auto sync preference in DataStore.
 */
public class UpdateAutoSyncInteractorImpl implements UpdateAutoSyncInteractor {

    private static final String TAG = UpdateAutoSyncInteractorImpl.class.getSimpleName();

    private final SyncSettingsDataStore mSyncSettingsDataStore;
    private final  JobScheduler mJobScheduler;
    private final EventTracker mEventTracker;

    /**
     * Flex of 4 hours (14400 seconds), subtracted from one day to form the start of the trigger
     * window.
     */
    private static final int PERIOD_FLEX = (int) TimeUnit.HOURS.toSeconds(4);
    private static final int DAILY_SECONDS = (int) TimeUnit.DAYS.toSeconds(1);

    private static final String EVENT_ACTION = "event_action";
    private static final String TRACK_VALUE_ENABLE = "ENABLE";
    private static final String TRACK_VALUE_DISABLE = "DISABLE";

    /**
     * Instantiates a new Update auto sync use case.
     *
     * @param syncSettingsDataStore the data store for storing the setting.
     * @param jobScheduler the background job scheduler to use.
     * @param eventTracker the tracker for auto sync change events.
     */
    public UpdateAutoSyncInteractorImpl(
            SyncSettingsDataStore syncSettingsDataStore,
            JobScheduler jobScheduler,
            EventTracker eventTracker) {
        mSyncSettingsDataStore = syncSettingsDataStore;
        mJobScheduler = jobScheduler;
        mEventTracker = eventTracker;
    }

    @Override
    public void execute(boolean enabled) {
        // The preference is saved before the job changes, and the event at the end is tracked for
        // both values.
        mSyncSettingsDataStore.setAutoSync(enabled);

        if (enabled) {
            scheduleRepeating();
        } else {
            cancel();
        }
        trackAutoChange(enabled);
    }

    private void trackAutoChange(boolean userAutoSyncEnabled) {
        Bundle data = new Bundle();
        data.putString(EVENT_ACTION, userAutoSyncEnabled ? TRACK_VALUE_ENABLE : TRACK_VALUE_DISABLE);
        mEventTracker.trackEvent(Events.of(EventType.AUTO_SYNC_UPDATE).data(data).build());
    }

    private void scheduleRepeating() {
        // Only the first stored value is used. On error the observer disposes itself and no job is
        // scheduled, with nothing logged.
        mSyncSettingsDataStore.getSyncOnlyOnWiFi()
                .firstOrError()
                .subscribe(new DisposableSingleObserver<Boolean>() {
                    @Override
                    public void onSuccess(Boolean syncOnlyOnWiFi) {
                        scheduleRepeating(syncOnlyOnWiFi);
                        dispose();
                    }

                    @Override
                    public void onError(Throwable e) {
                        dispose();
                    }
                });
    }

    private void scheduleRepeating(Boolean syncOnlyOnWiFi) {
        Log.d(TAG, "schedule repeating sync");
        JobRequest jobRequest = new JobRequestBuilder()
                .setTag("perform-periodic-sync")
                .setRecurring(true)
                .setReplaceCurrent(false)
                .setLifeTime(JobLifeTime.FOREVER)
                .setTrigger(MyJobTrigger.window(DAILY_SECONDS - PERIOD_FLEX, DAILY_SECONDS))
                .setConstraint(syncOnlyOnWiFi ? JobConstraint.WIFI_ONLY : JobConstraint.ON_NETWORK)
                .build();

        mJobScheduler.scheduleJob(jobRequest);
    }

    private void cancel() {
        Log.d(TAG, "cancel repeating sync");
        // The tag must match the one in scheduleRepeating, or the recurring job would not be
        // cancelled.
        mJobScheduler.cancel("perform-periodic-sync");
    }
}
