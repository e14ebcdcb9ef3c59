package se.melterel.contactsync.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class PermissionManager {

    private static final String TAG = "PermissionManager";

    private PermissionManager() {}

    /**
     * Request permissions from a activity (Not fragment). Note that you might want to check to see if they
     * are already granted before calling this.
     *
     * @param activity    The activity that will ask for permission. It will receive
     *                    {@link android.app.Activity#onRequestPermissionsResult} after the user has
     *                    granted or denied permission.
     * @param requestCode The code to pass back
     */
    static void requestRequiredPermissions(Activity activity, int requestCode, String[] requiredPermissions) {
        // A null activity or array makes this a silent no-op, so no result callback will arrive.
        if (activity != null && requiredPermissions != null) {
            activity.requestPermissions(requiredPermissions, requestCode);
        }
    }

    /**
     * Request permissions from a fragment. The result will be given directly to the
     * {@link Fragment#onRequestPermissionsResult} callback.
     *
     * @param fragment    The fragment that will ask for permission.
     * @param requestCode The code to pass back
     */
    static void requestRequiredPermissions(Fragment fragment, int requestCode, String[] requiredPermissions) {
        // As with the activity overload, a null fragment or array means no request and no
        // callback.
        if (fragment != null && requiredPermissions != null) {
            fragment.requestPermissions(requiredPermissions, requestCode);
        }
    }

    // ---------------------------- To check for already granted permissions ----------------------------

    /**
     * Check if the permissions have been granted.
     *
     * @param context     A contex that can determine if you have permissions.
     * @param permissions The permissions to check
     * @return <code>true</code> if the permission is granted
     */
    static boolean isGranted(Context context, String[] permissions) {
        // Unlike the request helpers, a null argument here throws instead of being ignored.
        if(context == null || permissions == null) {
            throw new IllegalArgumentException();
        }

        // An empty array grants vacuously and returns true; the first denied permission ends the
        // loop early.
        for(String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Check if the permission is granted.
     *
     * @param context    A contex that can determine if you have permissions.
     * @param permission The permission to check
     * @return <code>true</code> if the permission is granted
     */
    static boolean isGranted(Context context, String permission) {
        // An empty or null permission name throws IllegalArgumentException, so an array holding
        // one fails the whole check.
        if(context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException();
        }

        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Find out if the result at requestPermissionsResult contains what one wants. This is a quick way
     * of finding out if the user did say permit on everything required.
     *
     * @param grantResults The result from requestPermissionsResult.
     * @return <code>true</code> if the permission is granted
     */
    public static boolean isResultGranted(int[] grantResults) {
        // An empty result means the request was interrupted or never shown, so it counts as not
        // granted. A null array throws NullPointerException here.
        if (grantResults.length == 0) {
            return false;
        }

            // If any of the requested permissions are not granted, then the whole fail as well.
        for (int result : grantResults) {
            // Only PERMISSION_DENIED fails; any other value is treated as granted.
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }

        return true;
    }
}
