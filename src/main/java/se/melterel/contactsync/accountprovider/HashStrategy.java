/*
 * Tracks content digests of synced items in a hash table, split by a sub-database key, so the code
 * can tell which items changed between syncs. Each instance picks a random session mark. hash and
 * markIfUnchanged write rows tagged with that mark, and rows with mark 0 are the committed state
 * that list returns. commit then deletes stale rows and resets this session's rows to 0, so calls
 * to hash or markIfUnchanged must come before commit. Digests are MD5 then Base64. One
 * MessageDigest is shared and reset before each use, so an instance must not be used from several
 * threads at once.
 */
package se.melterel.contactsync.accountprovider;

import android.database.SQLException;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Random;

import se.melterel.contactsync.accountsettings.dao.HashDao;
import se.melterel.contactsync.accountsettings.entities.Hash;
import se.melterel.contactsync.codec2.Base64Encoder;
import se.melterel.contactsync.log.Log;

public class HashStrategy {
	private final static String TAG = "HashStrategy";
	/**
	 * Mark value of committed rows; list and commit both rely on 0 meaning "not touched in any
	 * open session".
	 */
	private final static String NO_MARK = String.valueOf(0);
	private MessageDigest digest;
	/**
	 * Identifies rows written by this instance. It is fixed for the instance's lifetime, so a new
	 * instance is needed per session.
	 */
	private long mark;
	private final HashDao mHashDao;

	
	public HashStrategy(HashDao hashDao) throws NoSuchAlgorithmException {
	    mHashDao = hashDao;
		digest = MessageDigest.getInstance("md5");
		Random rnd;

		try {
			rnd = SecureRandom.getInstance("sha1prng");
		} catch (NoSuchAlgorithmException e) {
			// Fall back to the java default algorithm
			rnd = new Random(System.currentTimeMillis());
		}

		// The mark must differ from 0, the committed mark, and from -1, which commit also passes
		// as a mark, so a session's rows are never confused with either.
		do {
			// Create a random mark
			mark = rnd.nextLong() ^ System.currentTimeMillis();
		} while ((mark == 0) || (mark == -1));
	}

	public List<Hash> list() {
		return this.list(null);
	}

	/**
	 * Returns only committed rows (mark 0) for the given sub-database; rows written in the current
	 * session are not included.
	 */
	public List<Hash> list(String subDatabase) {
		return mHashDao.getHashByMarkAndSub(Long.valueOf(NO_MARK), formatSub(subDatabase));
	}

	/**
	 * This is a convenience method for invoking {@link #commit(boolean, String)} with <code>null</code> as sub database value.
	 * @param includeUnmarkedItems If <code>true</code> then all rows not marked in this session are deleted
	 */
	public void commit(boolean includeUnmarkedItems) {
		this.commit(includeUnmarkedItems, null);
	}

	/**
	 * The hash table is built like this:
	 * <code><pre>
	 * _id _path _mark _hash  _sub_db
	 *   1   123   xyz   abc
	 * </pre></code>
	 * The commit method removes stale rows and then resets the mark of all rows touched in this session to zero. */
	public void commit(boolean includeUnmarkedItems, String subDatabase) {
	    String FORMATTED_SUB = formatSub(subDatabase);
		Log.info(TAG, "Committing changes to the database; mark=" + mark + " (deleting unmarked=" + includeUnmarkedItems + ")");

		log(subDatabase);

		int deleted = 0;

		// Delete all rows that were not marked in this session
		if (includeUnmarkedItems) {
		    Log.debug(TAG, "Performing non-marked delete");
			deleted = mHashDao.deleteHashByNotMarkAndSub(mark, FORMATTED_SUB);
		} else {
		    Log.debug(TAG, "Performing collision non-marked delete");
			// The path-based delete runs twice, first with mark -1 and then with the session mark,
			// and the two row counts are summed for the log.
			int deletedItems = mHashDao.deleteHashByNotMarkAndSubUsingPath(Long.valueOf(-1L), FORMATTED_SUB);
			deletedItems += mHashDao.deleteHashByNotMarkAndSubUsingPath(Long.valueOf(mark), FORMATTED_SUB);
			Log.debug(TAG, "Removed " + deletedItems + " sent and deleted entries");
		}

		// Reset the mark of the rows touched in this session to zero
        Log.debug(TAG, "args before update:");
        Log.debug(TAG, mark + ", " + FORMATTED_SUB);
		// Moves every row carrying this session's mark to 0, making them the committed state that
		// the next session's list sees.
		final int updated = mHashDao.updateMarkByMarkAndSub(mark, FORMATTED_SUB, Long.valueOf(NO_MARK));

		Log.info(TAG, "commit successful, deleted=" + deleted + "; updated=" + updated);

		this.log(subDatabase);
	}

	public void delete(String item) {
		this.delete(item, null);
	}

	private void delete(String item, String subDatabase) {
	    String FORMATTED_SUB = formatSub(subDatabase);
		try {
			// item must parse as a long; otherwise the NumberFormatException is a RuntimeException
			// and is only logged below. Only rows carrying this session's mark are targeted.
			final int deletedRowCount = mHashDao.deleteHashByPathAndMarkAndSub(Long.valueOf(item), mark, FORMATTED_SUB);
			Log.debug(TAG, "Deleted " + deletedRowCount + " rows for itemId=" + item +" from hash.");
		} catch (RuntimeException e) {
			Log.warn(TAG, "Error deleting itemId=" + item, e);
		}
	}

	public void deleteAll() {
		this.deleteAll(null);
	}

	private void deleteAll(String subDatabase) {
	    String FORMATTED_SUB = formatSub(subDatabase);
		try {
			// Uses the same query as commit's full delete, so rows already carrying this session's
			// mark survive.
			mHashDao.deleteHashByNotMarkAndSub(mark, FORMATTED_SUB);
			Log.debug(TAG, "Deleted all items from hash.");
		} catch (RuntimeException e) {
			Log.warn(TAG, "Error deleting all items.", e);
		}
	}
	
	public void hash(String itemId, byte[] item) {
		this.hash(itemId, item, null);
	}

	public void hash(String itemId, byte[] item, String subDatabase) {
		if (itemId == null) {
			throw new IllegalArgumentException("itemId may not be null");
		}

		if (item == null) {
			throw new NullPointerException("item must not be null");
		}

		try {
			// Reset first because the digest is shared with equals. The null checks above throw to
			// the caller, while any failure in here is only logged and the row is not written.
			digest.reset();
			byte[] calculatedHash = digest.digest(item);
			String hash = new Base64Encoder().encodeAsCharacters(calculatedHash).toString();
			insert(itemId, hash, mark, subDatabase);
		} catch (Exception e) {
			Log.warn(TAG, "Error hashing item, itemId=" + itemId, e);
		}
	}

	public void log(String subDatabase) {
		Log.debug(TAG, "Dumping hash table for sub=" + subDatabase);

        List<Hash> hashList = mHashDao.getHashBySub(
                subDatabase);
        int i = 0;
        for (Hash hash : hashList) {

            // Fetch rowid, path, hash
            Log.debug(TAG,
                    "Row #" + i + ", _id=" + hash.id + ", _path=" + hash.path + ", _mark=" + hash.mark + ", _hash="
                            + hash.hash + ", _sub=" + hash.subDatabase);

            i++;
        }
	}

	public boolean equals(String hash, byte[] item) {
		boolean ret = false;

		// Two nulls compare equal and a single null never does. For example, a missing stored hash
		// with non-null content gives false.
		if ((hash == null) || (item == null)) {
			ret = ((hash == null) && (item == null));
			Log.info(TAG, "Comparing " + hash + " to " + "array of byte" + ", result=" + ret);
		} else {
			digest.reset();
			byte[] calculatedHash = digest.digest(item);

			try {
				String expectedHash = new Base64Encoder().encodeAsCharacters(calculatedHash).toString();

				ret = hash.equals(expectedHash);
				Log.debug(TAG, "Comparing " + hash + " to " + expectedHash + ", result=" + ret);
			} catch (IOException e) {
				// Encoding a byte array is not expected to fail
			}
		}

		return ret;
	}

	public void markDeleted(String id) {
		Log.debug(TAG, "Marking " + id);
		this.markDeleted(id, null);
	}

	public  void markDeleted(String id, String subDatabase) {
		mHashDao.markHashAsDeleted(Long.valueOf(id), formatSub(subDatabase));
	}

	public boolean markIfUnchanged(String item, byte[] source) {
		return this.markIfUnchanged(item, source, null);
	}

	public boolean markIfUnchanged(String item, byte[] source, String subDatabase) {
		boolean ret = false;
		// Get the hash of the row, with marker zero (0)
		String dbHash = null;
		final Long path = Long.valueOf(item);
		// Finds the committed hash for this path. If no row exists, dbHash stays null, so any
		// non-null source counts as changed.
		for (Hash row : list(subDatabase)) {
			if (path.equals(row.path)) {
				dbHash = row.hash;
				break;
			}
		}

		// Calculate the hash for the source
		if (this.equals(dbHash, source)) {
			ret = true;
			Log.debug(TAG, item + " is unchanged, marking with mark=" + mark);
			insert(item, dbHash, mark, subDatabase);
		}

		return ret;
	}

	/**
	 * Same as above, but the caller supplies the stored hash, so no committed-row lookup is done;
	 * note the different argument order.
	 */
	public boolean markIfUnchanged(String dbHash, byte[] source, String item, String subDatabase) {
		boolean ret = false;

		if (this.equals(dbHash, source)) {
			ret = true;
			Log.debug(TAG, item + " is unchanged, marking with mark=" + mark);
			insert(item, dbHash, mark, subDatabase);
		}

		return ret;
	}
	
	public boolean isUnchanged(String hash, byte[] item) {
	    return equals(hash, item);
	}

	public void insert(String itemId, String hash, long mark, String subDatabase) {
		if (itemId == null) {
			throw new SQLException("Path is required");
		}
		Long rowId = mHashDao.insertHash(Long.valueOf(itemId), hash, Long.valueOf(mark), formatSub(subDatabase));
		// A row id of -1 is treated as a failed insert and turned into an exception.
		if (rowId == -1) {
			throw new SQLException("Unable to INSERT OR REPLACE hash record for item=" + itemId);
		}
	}

	private static String formatSub(String subDatabase) {
		// Null is stored and queried as the literal string "null", so rows without a sub-database
		// still match by plain equality.
		return subDatabase == null ? "null" : subDatabase;
	}
}
