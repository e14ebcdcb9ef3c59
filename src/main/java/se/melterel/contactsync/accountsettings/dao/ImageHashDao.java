/*
 * Declares storage operations for image hashes keyed by contact id: save, look up, update, delete
 * by id, and delete by exclusion from a collection.
 */
package se.melterel.contactsync.accountsettings.dao;

import java.util.Collection;

import se.melterel.contactsync.accountsettings.entities.ImageHash;

public interface ImageHashDao {

    void saveImageHash(ImageHash h);

    int deleteImageHashByContactId(String contactID);

    int deleteImageHashByContactIdsNotIn(Collection<String> ids);

    /**
     * Sets the stored image hash of a contact.
     */
    int updateImageHashByContactId(String contactId, String hash);

    ImageHash getImageHashByContactId(String contactId);
}
