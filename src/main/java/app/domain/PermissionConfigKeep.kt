/*
 * Supplies this variant's permission lists: read and write contacts for sync, and empty arrays for
 * login and startup. Caller-id, optional caller-id and scanit requests throw
 * UnsupportedOperationException, so callers must not query those features.
 */
package app.domain

import android.Manifest
import se.melterel.contactsync.permission.PermissionConfig

class PermissionConfigKeep: PermissionConfig {

    override fun getSyncPermissions(): Array<String> =
        arrayOf(
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS
        )

    override fun getCallerIdPermissions(): Array<String> {
        throw UnsupportedOperationException("Keep doesn't have callerid feature")
    }

    override fun getCallerIdOptionalPermissions(): Array<String> {
        throw UnsupportedOperationException("Keep doesn't have callerid feature")
    }

    /**
     * Returns an empty array rather than throwing, so login asks for no permissions.
     */
    override fun getLoginPermissions(): Array<String> = arrayOf()

    override fun getStartupPermissions(): Array<String> = arrayOf()

    override fun getScanItPermissions(): Array<String> {
        throw UnsupportedOperationException("Keep doesn't have scanit feature")
    }
}
