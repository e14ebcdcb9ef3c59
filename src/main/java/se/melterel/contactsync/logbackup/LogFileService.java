/*
 * Uploads saved client log files one at a time as queued background work. onHandleWork reads the
 * current user from the settings store and stops with a tracked event if there is none or it is
 * logged out. Otherwise it posts the first listed log file through the async repository adapter.
 * handleResponse deletes the file after a 201 reply, tracks an event for the result and enqueues
 * another pass while files remain, so each job handles one file. Members are injected in onCreate
 * before any work runs.
 */
package se.melterel.contactsync.logbackup;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import java.io.File;

import javax.inject.Inject;

import retrofit2.Response;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;
import se.melterel.contactsync.resources.SyncApplication;

public class LogFileService extends JobIntentService {
    /**
     * Job id passed to JobIntentService.enqueueWork for this service class.
     */
    static final int JOB_ID = 1001;

    private static final String TAG = "LogFileService";

    @Inject
    MobicalRepositoryAsyncAdapter mRestClient;
    @Inject
    EventTracker mEventTracker;
    @Inject
    SyncSettingsDataStore mSyncSettingsDataStore;
    /**
     * Set on each onHandleWork call and read only within that call.
     */
    private MobicalUser mMobicalUser;

    @Override
    public void onCreate() {
        // Injection has to follow super.onCreate and come before onHandleWork, which uses all
        // three injected fields.
        super.onCreate();

        ((SyncApplication) getApplication())
                .getSyncLibraryComponent()
                .inject(this);
    }

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, LogFileService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        String filesDir = getFilesDir().getAbsolutePath();
        final LogFileHandler localLog = new LogFileHandler(filesDir);
        // Read on the work thread: the store's first value can come after the work arrives.
        mMobicalUser = mSyncSettingsDataStore.getMobicalUser().blockingFirst();

        if (mMobicalUser == null || mMobicalUser.isLoggedOut()) {
            Log.info(TAG, "unable to aquire default sync account");
            mEventTracker.trackEvent(Events.of(EventType.POST_LOG_FAILED_UNABLE_TO_SAVE_NO_SYNC_ACC).build());
            return;
        }

        if (localLog.hasUnsentFileLogs()) {
            // Takes the first name from the directory listing. The same name is the one deleted
            // later once the server accepts it.
            String lastSentFile = localLog.getUnsentLogFiles()[0];
            mRestClient.postClientLog(mMobicalUser.getUserId(), new File(filesDir, lastSentFile),
                    new MobicalRepositoryAsyncAdapter.Callback<Void>() {
                        @Override
                        public void onResponse(Response<Void> response) {
                            handleResponse(localLog, lastSentFile, response);
                        }

                        @Override
                        public void onFailure(MobicalRepositoryAsyncAdapter.Failure failure) {

                        }
                    });
        }
    }

    private void handleResponse(LogFileHandler localLog, String lastSentFile, Response<Void> response) {
        // Only status 201 counts as success. Any other code, or a null response, leaves the file
        // in place.
        boolean isOK = response != null && response.code() == 201;
        if (isOK) { //201 Created

            Log.info(TAG, lastSentFile + " stored successfully on the server");
            // From here isOK means the delete succeeded, so a file that stays on disk does not
            // trigger another pass.
            isOK = localLog.deleteLogFile(lastSentFile);

            if (!isOK) {
                mEventTracker.trackEvent(Events.of(EventType.POST_LOG_FAILED_UNABLE_TO_DELETE_FILE).build());
            } else {
                mEventTracker.trackEvent(Events.of(EventType.POST_LOG_SUCCESS).build());
            }

        } else {
            if (response == null) {
                Log.info(TAG, "not able to send log, stop service");
                mEventTracker.trackEvent(Events.of(EventType.POST_LOG_FAILED_UNABLE_TO_SAVE_NO_RESPONSE).build());
            } else {
                Log.info(TAG, "not able to send log, stop service");
                mEventTracker.trackEvent(Events
                        .of(EventType.POST_LOG_FAILED_UNABLE_TO_SAVE_RESPONSE_CODE)
                        .suffix(Integer.toString(response.code())).build());
            }
        }

        if (isOK) {
            if (localLog.hasUnsentFileLogs()) {
                // Enqueues with an empty intent, because onHandleWork ignores the intent and reads
                // the directory again.
                enqueueWork(this, new Intent());
            } else {
                Log.info(TAG, "couldn't find any more logfiles");
            }
        }
    }
}
