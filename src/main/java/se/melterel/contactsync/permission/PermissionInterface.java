/*
 * Declares the permission checks and requests the app needs, grouped by feature (startup, login,
 * sync, caller ID, scan), so callers ask by feature rather than by permission name. Request
 * methods take an Activity or, for caller ID and scan, a Fragment, and the request code lets that
 * component match the later permission result.
 */
package se.melterel.contactsync.permission;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public interface PermissionInterface {
    void requestStartupPermissions(Activity activity, int requestCode);

    void requestLoginPermissions(Activity activity, int requestCode);

    void requestSyncPermissions(Activity activity, int requestCode);

    void requestCallerIdPermissions(Activity activity, int requestCode);

    void requestCallerIdPermissions(Fragment fragment, int requestCode);

    void requestScanItPermissions(Activity activity, int requestCode);

    void requestScanItPermissions(Fragment fragment, int requestCode);


    boolean hasRequiredStartupPermissions();

    boolean hasRequiredLoginPermissions();

    boolean hasRequiredSyncPermissions();

    boolean hasRequiredCallerIdPermissions();

    /**
     * Optional caller ID permissions are checked apart from the required ones.
     */
    boolean hasOptionalCallerIdPermissions();

    boolean hasRequiredScanItPermissions();

    /**
     * Generic checks and requests for arbitrary permission names.
     */
    boolean hasPermissions(String[] permissions);

    boolean hasPermission(String permission);

    void requestPermission(Activity activity, String permission, int requestCode);

    void requestPermissions(Activity activity, String[] permissions, int requestCode);
}
