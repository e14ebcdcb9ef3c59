/*
 * Implements SyncResources for the Telvivik sync service. Device-info strings come straight from
 * android.os.Build, the software version from the package manager, and the name splitter and sync
 * intervals from library resource arrays. getHttpUserAgent composes its string from the other
 * getters, and the notification methods return a fixed id, a Uri-derived id or null.
 */
package se.melterel.contactsync.resources;

import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;

import se.melterel.contactsync.commons.NameSplitter;
import se.melterel.contactsync.constants.ApplicationConstants;
import se.melterel.contactsync.sync.service.BasicSyncService;
import se.melterel.contactsync.sync.service.TelvivikSyncService;
import se.melterel.contactsynclibrary.R;

/**
 * Device info and sync settings for the Telvivik sync service, built from Build fields and app
 * resources.
 */
public class TelvivikSyncResources implements SyncResources {

    /**
     * Public and static so the service class can be referenced without an instance.
     */
    public static final Class<? extends BasicSyncService> SYNC_SERVICE = TelvivikSyncService.class;

    private final Context mContext;

    public TelvivikSyncResources(Context context) {
        mContext = context;
    }

    public Class<? extends BasicSyncService> getSyncService() {
        return SYNC_SERVICE;
    }

    public String getDefInfFirmwareVersion() {
        return Build.VERSION.INCREMENTAL;
    }

    public String getDevInfHardwareVersion() {
        // Reports the Android release string as the hardware version.
        return Build.VERSION.RELEASE;
    }

    public String getDevInfManufacturer() {
        // Manufacturer comes from Build.BRAND, while OEM below comes from Build.MANUFACTURER.
        return Build.BRAND;
    }

    public String getDevInfModel() {
        return Build.MODEL;
    }

    public String getDevInfOEM() {
        return Build.MANUFACTURER;
    }

    public String getDevInfSoftwareVersion() {
        PackageManager packageManager = mContext.getPackageManager();
        // "0.0.0" is kept when the package lookup throws; versionName itself can still be null if
        // the package declares none.
        String versionName = "0.0.0";
        try {
            versionName = packageManager.getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ex) { }
        return versionName;
    }

    public String getHttpUserAgent() {
        // Each call re-queries the package version; with software version 1.2.3, release 13 and
        // model X1 the result is CLIENT_NAME followed by "/1.2.3 OS/13 Model/X1".
        return ApplicationConstants.CLIENT_NAME + '/'
                + getDevInfSoftwareVersion() + " OS/"
                + getDevInfHardwareVersion() + " Model/"
                + getDevInfModel();
    }

    public String getClientName() {
        return ApplicationConstants.CLIENT_NAME;
    }

    public NameSplitter getNameSplitter() {
        Resources res = mContext.getResources();
        // A new NameSplitter is built on each call from four string arrays, passed in the order
        // prefixes, last-name prefixes, suffixes, conjunctions.
        return new NameSplitter(res.getStringArray(R.array.name_prefixes),
                res.getStringArray(R.array.last_name_prefixes),
                res.getStringArray(R.array.name_suffixes),
                res.getStringArray(R.array.name_conjunctions));
    }

    public int[] getRepeatingSyncIntervals() {
        // Returns a fresh array read from resources on each call.
        return mContext.getResources().getIntArray(R.array.sync_intervals_values);
    }

    public String getDevInfDeviceType() {
        return "Phone";
    }

    public int getServerAlertedNotificationId(Uri accountUri) {
        // The same id is returned for every account.
        return 123287223;
    }

    public Notification getServerAlertedNotification(Uri accountUri, boolean playSound, long[] vibratePattern, int notificationId) {
        return null;
    }

    public int getNotificationId(Uri accountUri, boolean indeterminateProgress, boolean showProgress, boolean showResult) {
        // Derived from the account Uri's hash, so notifications for different accounts get their
        // own ids while the progress and result flags do not affect it.
        return accountUri.hashCode();
    }

    public Notification getNotification(Uri accountUri, boolean indeterminateProgress, boolean showProgress, boolean showResult) {
        return null;
    }

}
