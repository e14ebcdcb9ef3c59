/*
 * Stores contact-to-image-hash mappings through an ImageHashDao, converting the ImageHashMapping
 * value type to the ImageHash entity on the way in and back on the way out. Insert reports a
 * storage error as a false return instead of throwing. Update and single delete turn the DAO's
 * affected-row count into a boolean, and bulk delete returns that count directly. Every method
 * throws IllegalArgumentException on null input, and the single-contact methods also throw on an
 * empty contact ID.
 */
package se.melterel.contactsync.accountprovider.contactimagehash;

import android.database.SQLException;
import android.text.TextUtils;
import android.util.Log;

import java.util.Collection;

import se.melterel.contactsync.accountsettings.dao.ImageHashDao;
import se.melterel.contactsync.accountsettings.entities.ImageHash;

/**
 * Implementation for image hash mappings which uses persistent storage for data.
 */
public class ImageHashMappingsPersistent implements ImageHashMappings {
    private static final String TAG = ImageHashMappingsPersistent.class.getSimpleName();
    private ImageHashDao mImageHashDao;

    public ImageHashMappingsPersistent(ImageHashDao imageHashDao) {
        mImageHashDao = imageHashDao;
    }

    @Override
    public boolean insertImageHash(ImageHashMapping imageHashMapping) {
        Log.d(TAG, "Insert image hash for contact ID: " + imageHashMapping);
        if (imageHashMapping == null) {
            throw new IllegalArgumentException("Cannot insert null mapping.");
        }
        // Stays false if the DAO raises an SQLException, so a failed save is logged and returned
        // rather than propagated.
        boolean result = false;
        ImageHash imageHash = new ImageHash();
        imageHash.contactId = imageHashMapping.getContactID();
        imageHash.hash = imageHashMapping.getHashValue();
        try {
            mImageHashDao.saveImageHash(imageHash);
            result = true;
        } catch (SQLException ex) {
            Log.w(TAG, "Failed to save image hash due to: " + ex.getMessage());
        }
        return result;
    }

    @Override
    public boolean updateImageHash(ImageHashMapping imageHashMapping) {
        if (imageHashMapping == null) {
            throw new IllegalArgumentException("Cannot update with null mapping.");
        }
        int rowsNum = mImageHashDao.updateImageHashByContactId(imageHashMapping.getContactID(), imageHashMapping.getHashValue());
        // Any positive row count means success; zero rows updated gives false.
        return rowsNum > 0;
    }

    @Override
    public boolean deleteImageHashForContact(String contactID) {
        if (TextUtils.isEmpty(contactID)) {
            throw new IllegalArgumentException("Cannot delete hash for null contact.");
        }
        Log.d(TAG, "Delete image hash for contact: " + contactID);
        // False when the DAO removed no row for this contact ID.
        return mImageHashDao.deleteImageHashByContactId(contactID) > 0;

    }

    @Override
    public int deleteImageHashesForContactsNotInList(Collection<String> contactIDsToKeep) {
        if (contactIDsToKeep == null) {
            throw new IllegalArgumentException("Cannot delete imagehashes with null input.");
        }
        // An empty collection is passed to the DAO unchanged; the result is whatever deleted-row
        // count the DAO reports.
        return mImageHashDao.deleteImageHashByContactIdsNotIn(contactIDsToKeep);
    }

    @Override
    public ImageHashMapping getImageHashForContact(String contactID) {
        if (TextUtils.isEmpty(contactID)) {
            throw new IllegalArgumentException("Cannot fetch image hash for null contact.");
        }
        ImageHash imageHash = mImageHashDao.getImageHashByContactId(contactID);
        // No stored row gives null; otherwise the entity's fields go through the ImageHashMapping
        // constructor, which throws if either stored value is empty.
        return imageHash == null ? null : new ImageHashMapping(imageHash.contactId, imageHash.hash);
    }
}
