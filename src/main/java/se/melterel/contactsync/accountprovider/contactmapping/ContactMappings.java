package se.melterel.contactsync.accountprovider.contactmapping;

import java.util.List;

/**
 * Storage for the links between raw contact IDs and generated IDs. Lookups work in both
 * directions.
 */
public interface ContactMappings {

    /**
     * Insert contact mappings into this storage.
     *
     * @param contactMappings list of contact mapping to insert
     * @return the number of contact mapping that was inserted
     */
    int insertMappings(List<ContactMapping> contactMappings);

    /**
     * Delete all contact mappings associated with the list of contact IDs.
     * <p>
     * The list of contact IDs might be split into batches, which means
     * that the mapping deletion might not occur in an atomic write transaction.
     *
     * @param contactIDs list of contact IDs which contact mappings should be deleted
     * @return number of successfully deleted contact mappings
     * @throws IllegalArgumentException if contactIDs is null
     */
    int deleteMappingsForContacts(List<String> contactIDs);

    /**
     * Fetches a contact mapping associated with the raw contact ID
     *
     * @param rawContactID raw contact ID associated with contact mapping
     * @return contact ID mapping if stored, otherwise null
     * @throws IllegalArgumentException if rawContactID is null or empty
     */
    ContactMapping getMappingForRawContactID(String rawContactID);

    /**
     * Fetches a contact mapping associated with the generated ID
     *
     * @param generatedID generated ID associated with contact mapping
     * @return contact ID mapping, otherwise null
     * @throws IllegalArgumentException if generatedID is null or empty
     */
    ContactMapping getMappingForGeneratedID(String generatedID);

    /**
     * List all contact mapping in store.
     *
     * @return List of contact mappings
     */
    List<ContactMapping> listAll();

    /**
     * Returns the number of stored contact mappings, as counted by the DAO, without loading them.
     */
    int getNumberMappings();
}
