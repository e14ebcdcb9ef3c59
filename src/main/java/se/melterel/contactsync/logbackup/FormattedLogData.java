/*
 * Builds the plain-text header and the file name used for saved client logs. generateLogData
 * writes one bracketed key per line followed by its value, taken from the Device fields, the app's
 * package version name and the auto-sync flag. LogFileHandler writes this header ahead of the log
 * lines. generateLogName turns a start time into a name whose extension is what LogFileHandler's
 * filter looks for.
 */
package se.melterel.contactsync.logbackup;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import se.melterel.contactsync.entity.Device;

public class FormattedLogData {

    /**
     * Together with the time format this gives names of the form android_yyMMdd_HHmmss.log.gz, so
     * two logs started in the same second get the same name.
     */
    private static final SimpleDateFormat LOG_NAME_DATE_FORMAT = new SimpleDateFormat("yyMMdd", Locale.US);
    private static final SimpleDateFormat LOG_NAME_TIME_FORMAT = new SimpleDateFormat("HHmmss", Locale.US);
    /**
     * Also the suffix LogFileHandler uses to count and list unsent logs, so changing it changes
     * which files are found.
     */
    public static final String LOG_FILE_EXTENSION = ".log.gz";

    public static String generateLogData(Context context, boolean isAutoSync, Device device) {
        StringBuilder sb = new StringBuilder();
        sb.append("[manufacturer]");
        sb.append(device.getManufacturer());
        sb.append("\n[model]");
        sb.append(device.getModel());
        sb.append("\n[os]");
        sb.append(device.getHardwareVersion());
        sb.append("\n[imei]");
        sb.append(device.getDeviceId());
        sb.append("\n[user-agent]");
        sb.append(device.getUserAgent());
        sb.append("\n[version]");
        // If the package lookup fails, the version becomes empty, so the [version] line still
        // appears with no value.
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            versionName = "";
        }
        sb.append(versionName);
        sb.append("\n[autosync]");
        sb.append(isAutoSync);
        sb.append('\n');

        return sb.toString();
    }

    public static String generateLogName(Date lastSynchronizationStartTime) {
        return "android_" + LOG_NAME_DATE_FORMAT.format(lastSynchronizationStartTime) + "_"
                + LOG_NAME_TIME_FORMAT.format(lastSynchronizationStartTime) + LOG_FILE_EXTENSION;
    }
}
