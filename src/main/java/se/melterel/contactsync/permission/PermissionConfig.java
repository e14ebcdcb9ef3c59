package se.melterel.contactsync.permission;

/**
 * The permissions each app feature needs. A null or empty list means none.
 */
public interface PermissionConfig {

    String[] getStartupPermissions();

    String[] getLoginPermissions();

    String[] getSyncPermissions();

    String[] getScanItPermissions();

    String[] getCallerIdPermissions();

    String[] getCallerIdOptionalPermissions();
}
