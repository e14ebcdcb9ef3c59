package se.melterel.contactsync.sync.data.hash;

/**
 * Interface for hashing photos belonging to contacts to enable
 * update of photos for contacts.
 */
public interface PhotoHasher {
	/**
	 * Delete hash of contactId
	 * @param contactId, the contactId to delete hash for
	 * @return True if photo hash was deleted or did not exist
	 * 			False if photo hash could not be removed
	 */
	public boolean deleteHash(String contactId);
	
	/**
	 * Update the photo hash for contact. if hash exists update
	 * else create new entry in the AccountProvider
	 * @param contactId, the contactId to add hash for
	 * @param photo, the photo data to hash
	 * @return True if hash was updated or created and insertion 
	 * 			is complete, False if hash could not be updated
	 */
	public boolean updateHash(String contactId, byte[] photo);

}
