/*
 * Static helper that turns a byte array into Base64 text of an MD5 digest, used by PhotoHasherImpl
 * to tell whether a contact photo changed. A missing algorithm and an encoding failure are both
 * rethrown as HashException, so callers handle one checked type.
 */
package se.melterel.contactsync.sync.data.hash;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import se.melterel.contactsync.codec2.Base64Encoder;
import se.melterel.contactsync.exception.HashException;
import se.melterel.contactsync.log.Log;

public class HashCreator {
    private static final String TAG = HashCreator.class.getSimpleName();

    /**
     * The private constructor leaves only static use.
     */
    private HashCreator() {}

    /**
     * @param photo
     *            byte array to calculate hash for
     * @return String with base64 encoded md5 hash calculated from the input
     * @throws HashException
     *             if hashing fails for any reason
     */
    public static String getHash(byte[] photo) throws HashException {
        if (photo == null) {
            // Null is rejected with an unchecked IllegalArgumentException, not HashException.
            throw new IllegalArgumentException();
        }
        try {
            long startTime = System.currentTimeMillis();
            MessageDigest messageDigest = MessageDigest.getInstance("md5");
            messageDigest.update(photo);
            byte[] digest = messageDigest.digest(photo);
            CharSequence out = new Base64Encoder().encodeAsCharacters(digest);
            long stopTime = System.currentTimeMillis();
            // Integer division rounds down, so a 2500-byte photo is logged as 2 kb and anything
            // under 1000 bytes as 0 kb.
            Log.debug(TAG, "It took " + (stopTime - startTime) + " millis to hash data of size " + photo.length / 1000
                    + " kb.");
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            throw new HashException("hashing failed, no such algorithm");
        } catch (IOException e) {
            e.printStackTrace();
            throw new HashException("hashing failed, could not encode characters");
        }
    }

}
