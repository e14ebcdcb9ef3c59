/*
 * Keeps one stored photo hash per contact id, computing it with HashCreator and persisting it
 * through ImageHashMappings. updateHash returns true only when it wrote a row, so a caller can
 * tell a new or changed photo from an unchanged one.
 */
package se.melterel.contactsync.sync.data.hash;

import android.text.TextUtils;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMapping;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.exception.HashException;
import se.melterel.contactsync.log.Log;

/**
 * Class responsible for creating and persisting hashes of images
 */
public class PhotoHasherImpl implements PhotoHasher {
	private static final String TAG = PhotoHasherImpl.class.getSimpleName();
	
	private final ImageHashMappings mImageHashMappings;
	
	/**
	 * @param imageHashMappings is used to persist hashes to the AccountProvider
	 */
	public PhotoHasherImpl (final ImageHashMappings imageHashMappings){
		mImageHashMappings = imageHashMappings;
	}

	@Override
	public boolean updateHash(final String contactId, byte[] photo) {
		if(TextUtils.isEmpty(contactId) || photo == null) {
			// Null or empty ids and null photos throw instead of returning false.
			throw new IllegalArgumentException("invalid input");
		}
		boolean result = false;
		try {
			final String hashValue = HashCreator.getHash(photo);
			final ImageHashMapping mapping = new ImageHashMapping(contactId, hashValue);
			// The lookup picks the path: no stored mapping means insert, a different stored hash
			// means update, and an equal hash writes nothing and leaves result false.
			final ImageHashMapping oldMapping = mImageHashMappings.getImageHashForContact(contactId);
			if(oldMapping == null) {
				mImageHashMappings.insertImageHash(mapping);
				result = true;
			} else {
				// compareTo returning 0 means the strings are equal; a stored mapping must have a
				// non-null hash value here.
				if(oldMapping.getHashValue().compareTo(hashValue)==0) {
					Log.debug(TAG, "image not changed");
				} else {
					mImageHashMappings.updateImageHash(mapping);
					result = true;
				}
			}
		} catch (HashException e) {
			// A hashing failure is printed and ends as false, the same result as an unchanged
			// photo.
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public boolean deleteHash(String contactId) {
		if(TextUtils.isEmpty(contactId)){
			throw new IllegalArgumentException("Cannot delete hash with null contactid");
		}
		// The mapping store's result is returned unchanged.
		return mImageHashMappings.deleteImageHashForContact(contactId);
	}

}
