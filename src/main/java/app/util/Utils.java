package app.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.telvivik.mobile.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import se.melterel.contactsync.constants.ApplicationConstants;
import se.melterel.contactsync.log.Log;

/**
 * Contains utility methods
 */
public class Utils {

    private static final String TAG = "Utils";

    public static void copyToClipboard(final Context context, final String label, final String textToCopy) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText(label, textToCopy);
        clipboard.setPrimaryClip(clipData);
    }

    /**
     * Expects countryCode with a leading "+", e.g. "+46"; substring(1) drops that sign. Example:
     * ("+46", "0046701234567") gives "46701234567".
     */
    public static String appendCountryCodeAndPhoneNumber(String countryCode, String phoneNumber) {

        /** If phone number starts with the international exit prefix "00" followed by
         *  the country code digits, remove it
         */
        if (phoneNumber.startsWith("00" + countryCode.substring(1))) {
            // Skips "00" plus the code digits: with "+46" that is 3 + 2 - 1 = 4 characters.
            phoneNumber = phoneNumber.substring(countryCode.length() + 2 - 1);
        }
        /** Strip leading zeros (national trunk prefix) from the phone number
         */
        while (phoneNumber.startsWith("0")) {
            phoneNumber = phoneNumber.substring(1);
        }

        /** If phonenumber starts with country code, remove it.
         */
        if (phoneNumber.startsWith(countryCode)) {
            phoneNumber = phoneNumber.substring(countryCode.length());
        }

        /** Remove all not numericals from the passed in phoneNumber */
        phoneNumber = phoneNumber.replaceAll("[^\\d]", "");


        /** if countryCode is of format "+1" then remove "+" */
        String cc = countryCode.replace("+", "");

        return cc + phoneNumber;
    }

    /**
     * Two lowercase hex digits per byte, e.g. {10, -1} gives "0aff"; an empty array gives "".
     */
    public static String getHex(byte[] raw) {
        StringBuilder hex = new StringBuilder();

        for(byte b: raw) {
            hex.append(String.format("%02x", b));
        }

        return hex.toString();
    }

    public static String getLastSynchronizedAsText(long millis, Context context) {
        String defaultText = context.getString(R.string.status_neversynced);
        return getLastSynchronizedAsText(millis, context, defaultText, false);
    }

    public static String getLastSynchronizedAsTextMakeSync(long millis, Context context) {
        String defaultText = context.getString(R.string.status_neversynced_makesync);

        return getLastSynchronizedAsText(millis, context, defaultText, true);
    }

    /**
     * textValue is the fallback when millis is 0 or less. It is returned bare only if
     * defaultToMakeSyncText is set; otherwise every result is wrapped in last_successful_copy.
     */
    private static String getLastSynchronizedAsText(long millis, Context context, String textValue, boolean defaultToMakeSyncText) {
        // Both %t conversions need their own argument, so dt is passed twice below.
        final String strTime = "" + "%tH:%tM";

        if (millis > 0) {
            Date dt = new Date(millis);
            // Checked first, so a sync within the last five minutes shows "just now" even though
            // it is also today.
            if (isWithinMin(dt, 5)) {
                textValue = context.getString(R.string.status_just_now);
            } else if (isToday(dt)) {
                textValue = context.getString(R.string.status_synced_today) + ", " + String.format(strTime, dt, dt);
            } else if (isYesterday(dt)) {
                textValue = context.getString(R.string.status_synced_yesterday) + ", " + String.format(strTime, dt, dt);
            } else {
                // Older dates show the short month, day and year in the default locale, e.g. "Mar
                // 7, 2021", with no time.
                textValue = String.format("%tb %te, %tY", dt, dt, dt);
            }
        } else {
            if (defaultToMakeSyncText) {
                return textValue;
            }

        }
        return context.getString(R.string.last_successful_copy, textValue);
    }

    /**
     * Also true for dates in the future, because only the upper bound is checked.
     */
    private static boolean isWithinMin(Date date, int min) {
        long now = System.currentTimeMillis();
        long reference= date.getTime();
        return (now < reference + (1000L * 60 * min));
    }

    /**
     * True while currentTimeMillis is less than date plus days; e.g. days = 1 means less than
     * 86,400,000 ms later.
     */
    public static boolean isLastSyncWithinDays(long date, int days, long currentTimeMillis) {
        return (currentTimeMillis < date + TimeUnit.DAYS.toMillis(days));
    }

    private static boolean isToday(Date date) {
        Calendar today     = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(date);

        boolean sameYear = today.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR);

        boolean sameDayOfYear = today.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);

        return sameYear && sameDayOfYear;
    }

    private static boolean isYesterday(Date date) {
        Calendar today     = Calendar.getInstance();
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(date);

        boolean sameYear = today.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR);

        // Compares day of year within the same year, so on 1 January the previous 31 December is
        // not counted as yesterday.
        boolean oneLess = today.get(Calendar.DAY_OF_YEAR) - 1 == yesterday.get(Calendar.DAY_OF_YEAR);

        return sameYear && oneLess;
    }

    /**
     * Returns the resource string identified by the resId from the package identified by packageName if found, otherwise default value is returned
     */
    public static String getResourceString(String packageName, int resId, String defaultValue, Context context) {
        String value;
        // A resId of 0 is never a valid resource, so it falls back without a lookup.
        if (resId != 0) {
            try {
                value = context.getPackageManager().getResourcesForApplication(packageName).getString(resId);
            } catch (Resources.NotFoundException e) {
                value = defaultValue;
                Log.warn(TAG, "Cannot find string resource, id = " + resId);
            } catch (PackageManager.NameNotFoundException e) {
                value = defaultValue;
                Log.warn(TAG, "Cannot find package, packageName = " + packageName);
            }
        } else {
            value = defaultValue;
            Log.debug(TAG, "Resource id = 0, returning default value, defaultValue = " + defaultValue);
        }
        return value;
    }

    /**
     * Keep a value in a specified range.
     *
     * @param value the value to keep in range.
     * @param floor the lower bound of the range.
     * @param ceil the upper bound of the range.
     * @return the value, or <code>floor</code> or <code>ceil</code> if outside of range.
     */
    public static int clamp(int value, int floor, int ceil) {
        // With floor greater than ceil the result is always floor.
        return Math.max(Math.min(value, ceil), floor);
    }

    /**
     * Translates the specified <code>CharSequence</code> into a <code>String</code>.
     *
     * @param charSequence the character sequence.
     * @return the string, or <code>null</code> if the input was <code>null</code> or empty string.
     */
    public static String asString(CharSequence charSequence) {
        return TextUtils.isEmpty(charSequence) ? null : charSequence.toString();
    }

    /**
     * Output contents of a bundle to the log.
     * @param bundle the bundle to print.
     */
    public static void printBundleContents(Bundle bundle) {
        for (String key : bundle.keySet()) {
            Log.debug(TAG, "[Bundle] " + key + " - " + bundle.get(key));
        }
    }

    /**
     * Also lowercases the text; null and "" are returned unchanged.
     */
    public static String removeWhitespace(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }

        return text.toLowerCase().replaceAll("\\s|\\n", "");
    }

    /**
     * Output contents of a ContentValues instance to the log.
     * @param contentValues the ContentValues instance to print.
     */
    public static void printContentValues(ContentValues contentValues) {
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            Log.debug(TAG, "[ContentValues] " + entry.getKey() + " - " + entry.getValue());
        }
    }

    /**
     * Gives "key = value" pairs joined by ","; the trailing comma is cut, and an empty set gives
     * "".
     */
    public static String contentValuesToString(ContentValues contentValues) {
        String s = "";
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            s += entry.getKey() + " = " + entry.getValue() + ",";
        }
        if (s.endsWith(",")) {
            s = s.substring(0, s.length() -1);
        }
        return s;
    }

    public static String getAppVersion(Context context) {
        String appVersion;
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo pInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Used when the app's own package info cannot be found.
            appVersion = "0.0.0";
        }
        return appVersion;
    }

    /**
     * Counts raw contacts of this app's account that are not marked deleted; returns -1 when the
     * query gives no cursor.
     */
    public static int getNbrContacts(Context context) {
        // Name and type are put straight into the SQL text, so a quote in either constant would
        // break the selection.
        String accountSelection = ContactsContract.RawContacts.ACCOUNT_NAME
                                  + "='"
                                  + ApplicationConstants.ACCOUNT_NAME
                                  + "'"
                                  + " AND "
                                  + ContactsContract.RawContacts.ACCOUNT_TYPE
                                  + "='"
                                  + ApplicationConstants.ACCOUNT_TYPE
                                  + "'"
                                  + " AND "
                                  + ContactsContract.RawContacts.DELETED
                                  + "!=1";

        Cursor c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                                                      null,
                                                      accountSelection,
                                                      null,
                                                      null);
        if (c != null) {
            try {
                return c.getCount();
            } finally {
                c.close();
            }
        }
        return -1;
    }

    /**
     * Returns the number of raw contacts for the accounts specified
     *
     * @param context The application context
     * @param types The account types for which to return the number of raw contacts
     * @return The number of raw contacts for the specified account
     */
    public static int getNbrContacts(final Context context, final Vector<String> types) {
        // An empty IN () list is not valid SQL, so an empty vector is rejected before the query.
        if (types == null) {
            throw new NullPointerException("Argument 'types' may not be null");
        } else if (types.size() == 0) {
            throw new IllegalArgumentException("Argument 'types' may not be zero in length");
        }

        /** Build selection string with one placeholder per account type */
        StringBuilder typesSelection = new StringBuilder();
        String[] typesArgs = new String[types.size()];
        int index = 0;
        typesSelection.append("(");
        for (String type : types) {
            // One "?" per type, with values bound through typesArgs; e.g. two types give "(?,?)"
            // once the trailing comma is removed.
            typesSelection.append("?,");
            // String.valueOf turns a null entry into the text "null" rather than a null argument.
            typesArgs[index++] = String.valueOf(type);
        }
        typesSelection.deleteCharAt(typesSelection.length()-1);
        typesSelection.append(")");
        String accountSelection = ContactsContract.RawContacts.ACCOUNT_TYPE
                                  + " IN "
                                  + typesSelection.toString()
                                  + " AND "
                                  + ContactsContract.RawContacts.DELETED
                                  + "!=1";


        Cursor c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
                                                      null,
                                                      accountSelection,
                                                      typesArgs,
                                                      null);

        if (c != null) {
            try {
                return c.getCount();
            } finally {
                c.close();
            }
        }
        return -1;
    }
}
