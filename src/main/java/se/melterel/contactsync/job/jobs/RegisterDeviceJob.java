/*
 * Async job that registers the device for the logged-in user and reports the outcome through the
 * job callback. It reads the stored user once, then hands the user id to the registration
 * interactor, whose success and failure callbacks map to SUCCESS and FAILED. Logged-out,
 * read-failure and registration-failure paths all finish with FAILED.
 */
package se.melterel.contactsync.job.jobs;

import android.os.Bundle;

import io.reactivex.rxjava3.observers.DisposableSingleObserver;

import se.melterel.contactsync.accountsettings.MobicalUser;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.entity.job.LongRunningInfo;
import se.melterel.contactsync.entity.job.MyJobResult;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;
import se.melterel.contactsync.job.AsyncJob;
import se.melterel.contactsync.job.JobVisitor;

public class RegisterDeviceJob implements AsyncJob {


    public static final String JOB_TAG = "register-device";

    private final RegisterDeviceInteractor mRegisterDeviceInteractor;
    private final SyncSettingsDataStore mSyncSettingsDataStore;

    public RegisterDeviceJob(RegisterDeviceInteractor registerDeviceInteractor, SyncSettingsDataStore syncSettingsDataStore) {
        mRegisterDeviceInteractor = registerDeviceInteractor;
        mSyncSettingsDataStore = syncSettingsDataStore;
    }

    @Override
    public void execute(final Callback callback) {
        // When the user is logged out or the read fails, nothing is registered and the job fails.
        mSyncSettingsDataStore.getMobicalUser().firstOrError().subscribe(new DisposableSingleObserver<MobicalUser>() {
            @Override
            public void onSuccess(final MobicalUser mobicalUser) {
                if (mobicalUser.isLoggedIn()) {
                    // Only the user id is passed on; registration reports back through its own
                    // callback.
                    registerDevice(callback, mobicalUser.getUserId());
                } else {
                    callback.finished(MyJobResult.FAILED);
                }
                // Disposal ends only this user subscription; the registration result still arrives
                // through the interactor callback.
                dispose();
            }

            @Override
            public void onError(Throwable e) {
                callback.finished(MyJobResult.FAILED);
                dispose();
            }
        });
    }

    private void registerDevice(final Callback callback, String userId) {
        mRegisterDeviceInteractor.execute(userId, new RegisterDeviceInteractor.RegisterDeviceCallback() {
            @Override
            public void onRegisteredSuccessfully() {
                callback.finished(MyJobResult.SUCCESS);
            }

            @Override
            public void onFailedToRegisterDevice() {
                callback.finished(MyJobResult.FAILED);
            }
        });
    }

    @Override
    public void stop() {
    }

    @Override
    public LongRunningInfo getLongRunningInfo() {
        // Null, since the job does not report itself as long running.
        return null;
    }

    @Override
    public String getTag() {
        return JOB_TAG;
    }

    @Override
    public boolean isLongRunning() {
        return false;
    }

    @Override
    public void setData(Bundle data) {
    }

    @Override
    public void accept(JobVisitor jobVisitor) {
        // Lets the visitor dispatch on this concrete type.
        jobVisitor.visitJob(this);
    }
}
