package se.melterel.contactsync.accountsettings.dao;

import se.melterel.contactsync.accountsettings.entities.ContactSyncSettings;

/**
 * The single row of legacy sync settings.
 */
public interface ContactSyncSettingsDao {

    /**
     * The returned Long is whatever the implementation reports for the save.
     */
    Long save(ContactSyncSettings contactSyncSettings);

    void deleteAllContactSyncSettings();

    /**
     * This returns one object, not a list.
     */
    ContactSyncSettings getContactSyncSettings();
}
