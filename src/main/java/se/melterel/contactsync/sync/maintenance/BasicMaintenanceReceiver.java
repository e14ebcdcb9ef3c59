/*
 * Reacts to boot, application creation, package replacement or removal, and registry bootstrap
 * broadcasts by scheduling a one-shot maintenance job, each with its own tag. Dependencies are
 * injected on every broadcast, the required sync permissions gate all work, and each handled
 * intent is reported to the event tracker before dispatch.
 */
package se.melterel.contactsync.sync.maintenance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import javax.inject.Inject;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.customization.CustomConstants;
import se.melterel.contactsync.entity.job.JobLifeTime;
import se.melterel.contactsync.entity.job.JobRequest;
import se.melterel.contactsync.entity.job.JobRequestBuilder;
import se.melterel.contactsync.entity.job.MyJobTrigger;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.resources.SyncApplication;

public class BasicMaintenanceReceiver extends BroadcastReceiver {
    public static final String ACTION_APPLICATION_CREATED = "se.melterel.contactsync.action.APPLICATION_CREATED";
    public static final String ACTION_REGISTRY_BOOTSTRAPPED = "se.melterel.contactsync.action.REGISTRY_BOOTSTRAPPED";

    private static final String TAG = BasicMaintenanceReceiver.class.getSimpleName();
    private static final String PACKAGE_SCHEMA = "package:";

    @Inject PermissionInterface mPermissionModel;
    @Inject JobScheduler mJobScheduler;
    @Inject EventTracker mEventTracker;

    @Override
    public void onReceive(Context context, Intent intent) {
        ((SyncApplication) context.getApplicationContext()).getSyncLibraryComponent().inject(this);
        // Without sync permissions nothing is tracked and nothing is scheduled.
        if (!mPermissionModel.hasRequiredSyncPermissions()) {
            return;
        }

        if (intent != null) {
            String action = intent.getAction();
            // Tracking runs for every non-null intent, including actions that match none of the
            // branches below and so schedule nothing.
            trackEvent(action);

            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                scheduleJob("maintenance-boot-completed");
            } else if (ACTION_APPLICATION_CREATED.equals(action)) {
                scheduleJob("maintenance-application-created");
            } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(action)) {
                scheduleJob("maintenance-package-replaced");
            } else if (Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(action)) {
                // The removal broadcast can name any package, so a job runs only when the removed
                // package is this app's configured one.
                if (isMyPackage(intent)) {
                    scheduleJob("maintenance-package-removed");
                }
            } else if (ACTION_REGISTRY_BOOTSTRAPPED.equals(action)) {
                scheduleJob("maintenance-registry-bootstrapped");
            }
        }
    }

    private void trackEvent(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("event_action", action);
        mEventTracker.trackEvent(Events.of(EventType.MAINTENANCE_RECEIVER_ACTION).data(bundle).build());
    }

    /**
     * Strips a leading "package:" from the intent data, so "package:a.b" becomes "a.b", then
     * compares ignoring case; null data compares unequal and yields false.
     */
    private static boolean isMyPackage(Intent intent) {
        String receivedPackageName = intent.getDataString();
        if (receivedPackageName != null && receivedPackageName.startsWith(PACKAGE_SCHEMA)) {
            receivedPackageName = receivedPackageName.substring(PACKAGE_SCHEMA.length());
        }
        return CustomConstants.CUSTOM_PACKAGE_NAME.equalsIgnoreCase(receivedPackageName);
    }

    /**
     * Builds a non-recurring job with an immediate trigger, replace-current enabled and a FOREVER
     * lifetime, then hands it to the scheduler.
     */
    private void scheduleJob(String tag) {
        Log.debug(TAG, "scheduling " + tag);
        JobRequest request = new JobRequestBuilder()
                .setTag(tag)
                .setRecurring(false)
                .setReplaceCurrent(true)
                .setLifeTime(JobLifeTime.FOREVER)
                .setTrigger(MyJobTrigger.now())
                .build();
        mJobScheduler.scheduleJob(request);
    }
}
