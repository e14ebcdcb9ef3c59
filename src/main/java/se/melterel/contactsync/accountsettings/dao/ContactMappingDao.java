/*
 * Declares the storage operations for contact mappings: inserting one, counting them, listing all,
 * looking one up by contact id or by _genid, and deleting a batch by contact ids.
 */
package se.melterel.contactsync.accountsettings.dao;

import java.util.Collection;
import java.util.List;

import se.melterel.contactsync.accountsettings.entities.ContactMapping;

public interface ContactMappingDao {
    /**
     * Inserts a new contact mapping.
     */
    void saveContactMapping(ContactMapping contactMapping);

    /*
     * Get contacts count in DB
     */
    int count();

    List<ContactMapping> getAllContactMappings();

    ContactMapping getContactMappingByContactId(String contact_id);

    ContactMapping getContactMappingByGeneratedId(String genId);

    int deleteByContactIDs(Collection<String> contactIDs);
}
