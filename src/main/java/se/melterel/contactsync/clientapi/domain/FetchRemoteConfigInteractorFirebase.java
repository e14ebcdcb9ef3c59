/*
 * Serves remote configuration values from FirebaseRemoteConfig: queryRemoteValues fetches,
 * activates on success, then reads each requested key and passes the resulting map to the
 * callback. The fetch honours the configured minimum fetch interval unless SettingsInterface asks
 * for a forced update, in which case the interval is zero. The callback is invoked whether or not
 * the fetch or the activation succeeded. Callers therefore receive either fresh values or whatever
 * the config already held, never an error.
 */
package se.melterel.contactsync.clientapi.domain;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

public class FetchRemoteConfigInteractorFirebase implements FetchRemoteConfigInteractor {

    private static final String TAG = FetchRemoteConfigInteractorFirebase.class.getSimpleName();

    private final FirebaseRemoteConfig mFirebaseRemoteConfig;
    private final SettingsInterface mSettingsInterface;

    public FetchRemoteConfigInteractorFirebase(FirebaseRemoteConfig firebaseRemoteConfig, SettingsInterface settingsInterface) {
        mFirebaseRemoteConfig = firebaseRemoteConfig;
        mSettingsInterface = settingsInterface;
    }

    @Override
    public void queryRemoteValues(final List<String> ids, final Callback callback) {
        // Overwritten with the configured interval just below and set back to zero only when a
        // forced update is pending.
        long cacheExpiration = 0;

        FirebaseRemoteConfigSettings configSettings = mFirebaseRemoteConfig.getInfo().getConfigSettings();
        cacheExpiration = configSettings.getMinimumFetchIntervalInSeconds();

        if (mSettingsInterface.forceUpdateRemoteConfig()) {
            cacheExpiration = 0;
        }

        // The argument is the cache lifetime in seconds: with 3600, a fetch within an hour of the
        // last one may be served from cache, while 0 asks for fresh values.
        mFirebaseRemoteConfig.fetch(cacheExpiration).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // The force flag is cleared only after a successful fetch and activation, so a
                    // failed forced fetch is retried as forced next time.
                    mFirebaseRemoteConfig.activate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(@NonNull Task<Boolean> activateTask) {
                            if (activateTask.isSuccessful()) {
                                mSettingsInterface.setForceUpdateRemoteConfig(false);
                            }
                            // Values are delivered even when activation failed; they then come
                            // from the previously active config.
                            deliverValues(ids, callback);
                        }
                    });
                    // Returning here means deliverValues runs once on this path, from the
                    // activation listener.
                    return;
                } else {
                    // Logging only; delivery still happens on the next step.
                    logFailure(task);
                }

                // After a failed fetch the callback still receives values read from the already
                // active config.
                deliverValues(ids, callback);
            }
        });

    }

    /**
     * Builds a map with one entry per requested id, read from the active config; duplicate ids
     * collapse into a single key.
     */
    private void deliverValues(List<String> ids, Callback callback) {
        Map<String, String> result = new HashMap<>();
        for (String id : ids) {
            result.put(id, mFirebaseRemoteConfig.getString(id));
        }

        callback.onFetchComplete(result);
    }

    /**
     * Logs a generic message, plus the task's exception stack trace when one is present.
     */
    private void logFailure(Task<Void> task) {
        Log.e(TAG, "Failed to queryRemoteValues");
        if (task == null) {
            Log.e(TAG, "task is null");
        } else if (task.getException() != null) {
            Log.e(TAG, "Exception");
            task.getException().printStackTrace();
        }
    }

}
