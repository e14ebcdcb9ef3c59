/*
 * Answers and requests Android runtime permissions grouped by feature (startup, login, sync,
 * ScanIt, caller ID). Each group's permission array is read from the PermissionConfig, and grant
 * checks and requests are delegated to PermissionManager using the stored Context. Each has* group
 * check treats a missing or empty group as satisfied, so a feature with no configured permissions
 * never blocks. Request calls take an Activity or Fragment plus a request code, so the caller can
 * match the answer and re-run the matching has* check.
 */
package se.melterel.contactsync.permission

import android.app.Activity
import android.content.Context

import androidx.fragment.app.Fragment

import com.google.android.gms.common.util.ArrayUtils

class PermissionModel(private val mConfig: PermissionConfig, private val mContext: Context) : PermissionInterface {

    /**
     * A null or empty startup group returns true without calling PermissionManager; for example,
     * an empty array yields true, while a two-entry array is passed whole to isGranted.
     */
    override fun hasRequiredStartupPermissions(): Boolean {
        val startupPermissions = mConfig.getStartupPermissions()
        return if (startupPermissions == null || startupPermissions.isEmpty()) {
            true
        } else PermissionManager.isGranted(mContext, startupPermissions)
    }

    override fun requestStartupPermissions(activity: Activity, requestCode: Int) {
        PermissionManager.requestRequiredPermissions(activity, requestCode, mConfig.getStartupPermissions())
    }

    override fun hasRequiredLoginPermissions(): Boolean {
        val loginPermissions = mConfig.getLoginPermissions()
        return if (loginPermissions == null || loginPermissions.isEmpty()) {
            true
        } else PermissionManager.isGranted(mContext, loginPermissions)
    }

    override fun requestLoginPermissions(activity: Activity, requestCode: Int) {
        PermissionManager.requestRequiredPermissions(activity, requestCode, mConfig.getLoginPermissions())
    }

    override fun hasRequiredSyncPermissions(): Boolean {
        val syncPermissions = mConfig.getSyncPermissions()
        return if (syncPermissions == null || syncPermissions.isEmpty()) {
            true
        } else PermissionManager.isGranted(mContext, syncPermissions)
    }

    override fun requestSyncPermissions(activity: Activity, requestCode: Int) {
        PermissionManager.requestRequiredPermissions(activity, requestCode, mConfig.getSyncPermissions())
    }

    override fun hasRequiredScanItPermissions(): Boolean {
        val scanItPermissions = mConfig.getScanItPermissions()
        return if (scanItPermissions == null || scanItPermissions.isEmpty()) {
            true
        } else PermissionManager.isGranted(mContext, scanItPermissions)
    }

    override fun requestScanItPermissions(activity: Activity, requestCode: Int) {
        PermissionManager.requestRequiredPermissions(activity, requestCode, mConfig.getScanItPermissions())
    }

    /**
     * This Fragment overload of the ScanIt request serves callers hosted in a fragment rather than
     * an activity.
     */
    override fun requestScanItPermissions(fragment: Fragment, requestCode: Int) {
        PermissionManager.requestRequiredPermissions(fragment, requestCode, mConfig.getScanItPermissions())
    }

    override fun hasRequiredCallerIdPermissions(): Boolean {
        val callerIdPermissions = mConfig.getCallerIdPermissions()
        return if (callerIdPermissions == null || callerIdPermissions.isEmpty()) {
            true
        } else PermissionManager.isGranted(mContext, callerIdPermissions)
    }

    /**
     * Only the optional caller-ID group is checked here, separately from
     * hasRequiredCallerIdPermissions, so a caller can tell whether the extra permissions were
     * granted.
     */
    override fun hasOptionalCallerIdPermissions(): Boolean {
        val callerIdPermissions = mConfig.getCallerIdOptionalPermissions()
        return if (callerIdPermissions == null || callerIdPermissions.isEmpty()) {
            true
        } else PermissionManager.isGranted(mContext, callerIdPermissions)
    }

    /**
     * Required and optional caller-ID permissions are joined into one array, required first, so
     * both go out in a single request.
     */
    override fun requestCallerIdPermissions(activity: Activity, requestCode: Int) {
        PermissionManager.requestRequiredPermissions(activity, requestCode,
            ArrayUtils.concat(mConfig.getCallerIdPermissions(), mConfig.getCallerIdOptionalPermissions()))
    }

    override fun requestCallerIdPermissions(fragment: Fragment, requestCode: Int) {
        PermissionManager.requestRequiredPermissions(fragment, requestCode,
            ArrayUtils.concat(mConfig.getCallerIdPermissions(), mConfig.getCallerIdOptionalPermissions()))
    }

    /**
     * This single-permission check uses a String overload of isGranted and bypasses the configured
     * groups.
     */
    override fun hasPermission(permission: String): Boolean {
        return PermissionManager.isGranted(mContext, permission)
    }

    /**
     * The permission is wrapped in a one-element array to reuse the array-based request path.
     */
    override fun requestPermission(activity: Activity, permission: String, requestCode: Int) {
    PermissionManager.requestRequiredPermissions(activity, requestCode, arrayOf<String>(permission))
}

    override fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) {
        PermissionManager.requestRequiredPermissions(activity, requestCode, permissions)
    }

    /**
     * Ad hoc arrays go straight to isGranted, so unlike the group checks there is no null-or-empty
     * shortcut here.
     */
    override fun hasPermissions(permissions: Array<String>): Boolean {
        return PermissionManager.isGranted(mContext, permissions)
    }
}
