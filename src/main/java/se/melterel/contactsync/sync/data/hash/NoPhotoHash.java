package se.melterel.contactsync.sync.data.hash;

/**
 * Dummy PhotoHash implementation.
 */
public class NoPhotoHash implements PhotoHasher {
	/**
	 * Reports success without storing anything, so callers treat photo hashing as always done.
	 */
	@Override
	public boolean deleteHash(String contactId) {
		/**
		 * Do nothing
		 */
		return true;
	}

	@Override
	public boolean updateHash(String contactId, byte[] photo) {
		/**
		 * Do nothing
		 */
		return true;
	}

}
