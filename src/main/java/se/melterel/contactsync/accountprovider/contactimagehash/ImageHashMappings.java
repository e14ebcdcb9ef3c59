package se.melterel.contactsync.accountprovider.contactimagehash;

import java.util.Collection;

/**
 * Interface defining methods for storage of high-res contact profile images hashes.
 */
public interface ImageHashMappings {

    /**
     * Insert mapping between contact ID and image hash value.
     *
     * @param imageHashMapping mapping to insert
     * @return True if insert succeeded, false if failed
     */
    boolean insertImageHash(ImageHashMapping imageHashMapping);

    /**
     * Update mapping between contact ID and image hash value.
     *
     * @param imageHashMapping mapping to update
     * @return True if updated succeeded, false if failed
     */
    boolean updateImageHash(ImageHashMapping imageHashMapping);

    /**
     * Delete image hash value for contact ID
     *
     * @param contactID associated contact ID
     * @return True if delete succeeded, false if failed
     */
    boolean deleteImageHashForContact(String contactID);

    /**
     * Fetch mapped image hash value for contact ID
     *
     * @param contactID associated contact ID
     * @return mapped image hash value, or null if no value found
     */
    ImageHashMapping getImageHashForContact(String contactID);

    /**
     * Deletes all contact ID to image hash mappings for contact IDs not contained in the list of
     * contact IDs to keep.
     *
     * @param contactIDsToKeep contact IDs to keep
     * @return number of deleted mappings
     */
    int deleteImageHashesForContactsNotInList(Collection<String> contactIDsToKeep);
}
