/*
 * Translates between the job model and WorkManager. It turns a JobRequest into a periodic or
 * one-time work request that runs WorkerImpl, and it turns the tags and input data of a work item
 * back into JobData. Extras and WorkManager Data are copied key by key as strings in both
 * directions. Constraints map only the network requirement and explicitly do not require charging
 * or a good battery. All delays and intervals taken from a trigger are treated as seconds.
 */
package se.melterel.contactsync.domain;

import android.os.Bundle;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import se.melterel.contactsync.entity.job.JobConstraint;
import se.melterel.contactsync.entity.job.JobData;
import se.melterel.contactsync.entity.job.JobRequest;
import se.melterel.contactsync.entity.job.MyJobTrigger;

public class JobDomainConverter {

    /**
     * Throws IllegalArgumentException for a null or empty tag set or a null enabled set. A null
     * inputData yields an empty bundle.
     */
    public JobData toJobData(Set<String> enabledJobTags, Set<String> tags, Data inputData) {
        if (tags == null || tags.isEmpty() || enabledJobTags == null) {
            throw new IllegalArgumentException();
        }

        String tag = null;
        // If several tags are enabled, the last one the iteration reaches is kept.
        for (String t : tags) {
            if (enabledJobTags.contains(t)) {
                tag = t;
            }
        }
        // With no enabled tag, the whole set is joined, so tags {a, b} give "a,b" and the result
        // still names the work item.
        if (tag == null) {
            tag = getTagsAsString(tags);
        }

        Bundle bundle = new Bundle();
        if (inputData != null) {
            // Every value is read with getString, so only string values carry over intact.
            for (String key : inputData.getKeyValueMap().keySet()) {
                bundle.putString(key, inputData.getString(key));
            }
        }

        return new JobData(tag, bundle);
    }

    private String getTagsAsString(Set<String> tags) {
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            builder.append(tag).append(",");
        }
        // Removes the trailing comma. The length check keeps an empty builder from calling
        // deleteCharAt(-1).
        if (builder.length() != 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    public PeriodicWorkRequest toPeriodWorkRequest(JobRequest jobRequest) {
        return new PeriodicWorkRequest.Builder(WorkerImpl.class,
                toRepeatInterval(jobRequest.getTrigger()), TimeUnit.SECONDS)
                .setInitialDelay(jobRequest.getTrigger().getStartWindow(), TimeUnit.SECONDS)
                .addTag(jobRequest.getTag()).setConstraints(toConstraints(jobRequest.getConstraint()))
                .setInputData(toInputData(jobRequest.getExtras()))
                .build();
    }

    /**
     * A trigger marked triggerNow repeats daily, every 86400 seconds. Otherwise the stop window
     * becomes the repeat interval, so a stop window of 3600 repeats hourly. WorkManager applies
     * its own minimum period to shorter intervals.
     */
    private int toRepeatInterval(MyJobTrigger workerTrigger) {
        int interval = workerTrigger.getStopWindow();
        if (workerTrigger.isTriggerNow()) {
            interval = (int) TimeUnit.DAYS.toSeconds(1);
        }
        return interval;
    }

    private Data toInputData(Bundle extras) {
        Data.Builder builder = new Data.Builder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                builder.putString(key, extras.getString(key));
            }
        }
        return builder.build();
    }

    private Constraints toConstraints(JobConstraint myJobConstraint) {
        Constraints.Builder builder = new Constraints.Builder();
        if (myJobConstraint != null) {
            switch (myJobConstraint) {
                case ON_NETWORK:
                    builder.setRequiredNetworkType(NetworkType.CONNECTED);
                    break;
                case WIFI_ONLY:
                    builder.setRequiredNetworkType(NetworkType.UNMETERED);
                    break;
                default:
                    break;
            }
        }

        // Charging and battery-not-low are explicitly turned off, so only the network constraint,
        // if any, can hold the work back.
        return builder.setRequiresBatteryNotLow(false).setRequiresCharging(false).build();
    }

    /**
     * Unlike the periodic case, the stop window is not used here. Only the start window sets the
     * initial delay.
     */
    public OneTimeWorkRequest toOneTimeWorkRequest(JobRequest myJobRequest) {
        return new OneTimeWorkRequest.Builder(WorkerImpl.class)
                .setInitialDelay(myJobRequest.getTrigger().getStartWindow(), TimeUnit.SECONDS)
                .addTag(myJobRequest.getTag()).setConstraints(toConstraints(myJobRequest.getConstraint()))
                .setInputData(toInputData(myJobRequest.getExtras()))
                .build();
    }
}
