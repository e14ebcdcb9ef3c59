/*
 * Immutable pairing of a contact ID with the hash of that contact's profile image, passed between
 * callers and the image hash store.
 */
package se.melterel.contactsync.accountprovider.contactimagehash;

import android.text.TextUtils;

/**
 * Container for mapping between contact ID and profile image hash value.
 */
public class ImageHashMapping {
    private final String mContactID;
    private final String mHashValue;

    public ImageHashMapping(String contactID, String hashValue) {
        // TextUtils.isEmpty treats null and "" alike, so both are rejected for either field, and
        // the exception carries no message.
        if (TextUtils.isEmpty(contactID) || TextUtils.isEmpty(hashValue)) {
            throw new IllegalArgumentException();
        }
        this.mContactID = contactID;
        this.mHashValue = hashValue;
    }

    public String getContactID() {
        return mContactID;
    }

    public String getHashValue() {
        return mHashValue;
    }

    @Override
    public String toString() {
        return "ImageHashMapping{" +
                "mContactID='" + mContactID + '\'' +
                ", mHashValue='" + mHashValue + '\'' +
                '}';
    }
}
