/*
 * Decides whether the installed build may keep running by comparing its version code with a
 * minimum version read from remote configuration. checkVersion first reads the installed version
 * code from the package manager. It then asks the injected FetchRemoteConfigInteractor for the
 * single key appMinVersion and reports one of three outcomes on the caller's callback from inside
 * the fetch callback. A failure to read the package info, a missing or empty remote value, or a
 * value that does not parse as a long all end in onUpgradeCheckFailed.
 */
package se.melterel.contactsync.clientapi.domain;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

public class CheckVersionInteractorImpl implements CheckVersionInteractor {

    private static final String TAG = CheckVersionInteractorImpl.class.getSimpleName();

    /**
     * Remote config key for the lowest version code still accepted; its value must be a decimal
     * string that parses as a long.
     */
    private static final String APP_MIN_VERSION = "appMinVersion";

    private FetchRemoteConfigInteractor mFetchRemoteConfigInteractor;
    private Context mContext;

    public CheckVersionInteractorImpl(Context context, FetchRemoteConfigInteractor fetchRemoteConfigInteractor) {
        mFetchRemoteConfigInteractor = fetchRemoteConfigInteractor;
        mContext = context;
    }

    @Override
    public void checkVersion(final Callback callback) {
        if(callback == null) {
            throw new IllegalArgumentException("Must provide callback implementation");
        }

        PackageManager manager = mContext.getPackageManager();
        long versionCode;
        try {
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            // API 28 added the long version code, which also carries the major part; older
            // releases only expose the deprecated int field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                versionCode = info.getLongVersionCode();
            } else {
                //noinspection deprecation
                versionCode = info.versionCode;
            }
        } catch (Exception e) {
            // Failing here returns before any remote fetch is started.
            callback.onUpgradeCheckFailed();
            return;
        }
        // Copied into a final local so the anonymous callback below can capture it.
        final long currentVersion = versionCode;

        List<String> remoteValues = Collections.singletonList(APP_MIN_VERSION);
        mFetchRemoteConfigInteractor.queryRemoteValues(remoteValues, new FetchRemoteConfigInteractor.Callback() {
            @Override
            public void onFetchComplete(Map<String, String> data) {
                if (data.size() > 0 && data.containsKey(APP_MIN_VERSION)) {
                    String value = data.get(APP_MIN_VERSION);

                    if(!TextUtils.isEmpty(value)) {
                        try {
                            // A non-numeric value such as "1.2" makes parseLong throw; the empty
                            // catch then falls through to onUpgradeCheckFailed below.
                            long appMinVersion = Long.parseLong(value);

                            // Equal versions count as OK: a minimum of 42 with 42 installed
                            // reaches onVersionOk, while a minimum of 43 with 42 installed reaches
                            // onUpgradeRequired.
                            if (appMinVersion > currentVersion) {
                                callback.onUpgradeRequired();
                                return;
                            }

                            callback.onVersionOk();
                            return;

                        } catch (Exception e) {}
                    }
                }

                // Reached when the key is absent, the value is empty, or parsing failed.
                callback.onUpgradeCheckFailed();
            }
        });
    }
}
