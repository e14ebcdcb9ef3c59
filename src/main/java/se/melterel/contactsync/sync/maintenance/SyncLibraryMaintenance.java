/*
 * Contract for post-update refresh and contacts group-visibility maintenance.
 */
package se.melterel.contactsync.sync.maintenance;

public interface SyncLibraryMaintenance {

    void onPackageUpdated();

    void setGroupedVisible();

}
