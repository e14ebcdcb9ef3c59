package se.melterel.contactsync.sync.data.hash;

import android.os.RemoteException;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.log.DbgTool;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.AbstractIDataSource;
import se.melterel.contactsync.sync.data.api.IItemIterator;
import se.melterel.contactsync.sync.rpc.IDataSource;
import se.melterel.contactsync.sync.rpc.IItem;

/**
 * Hashing DataSource implementation.
 * <p>
 * Wrapper for an embedded IDataSource method calls for #anchor, #known, #clear,
 * #delete, #get, #insert and #update are all forwarded to the embedded
 * IDataSource, with additional hash related functionality on some methods (ie.
 * #clear, #delete, #insert and #update).
 * <p>
 * Sync iterator related methods (ie. #count, #first, #next and #commit) are
 * implemented only as bridges for this class' own {@link IItemIterator}
 * implementation {@link HashStrategy} and states of the iterator implementation
 * are ignored by this class (it assumes sequential reads to one and only one
 * iterator).
 *
 * @see HashStrategy
 */
public class HashedDataSource extends AbstractIDataSource{
	/**
	 * Wraps an IDataSource so that writes also keep the HashStrategy in step with what was
	 * actually stored.
	 */
	protected final String TAG = getClass().getSimpleName();

	protected final boolean mRepeatsModifications;
	protected boolean mFirst;

	protected final IDataSource mDataSource;
	protected final HashStrategy mStrategy;

	protected IItemIterator mChangeLog;

	public HashedDataSource(final HashStrategy strategy,
			final IDataSource dataSource, final boolean repeatsModifications) {
		mRepeatsModifications = repeatsModifications;
		mFirst = false;
		mDataSource = dataSource;
		mStrategy = strategy;
	}

	@Override
	public void destroy() throws RemoteException {
		mDataSource.destroy();
		if (null != mChangeLog) {
			mChangeLog.close();
		}
	}


	@Override
	public int getNumberOfChanges(boolean wantLog) throws RemoteException {
		throw new UnsupportedOperationException();
	}

	@Override
	public IItem first(int maxBytes, final boolean wantLog)
			throws RemoteException {
		mFirst = true;
		resetChangelog(wantLog);
		// When resetChangelog could not build an iterator, this dereferences null.
		return mChangeLog.hasNext() ? mChangeLog.next() : null;
	}

	@Override
	public IItem next(int maxBytes) throws RemoteException {
		Log.debug(TAG, "next(" + maxBytes + ") called");
		// next() is valid only after first(); mFirst is never reset, so later calls after any
		// first() pass.
		if (!mFirst) {
			throw new UnsupportedOperationException(
					"You have not called #firstItem(int, boolean)");
		}
		return mChangeLog.hasNext() ? mChangeLog.next() : null;
	}

	@Override
	public boolean commit() throws RemoteException {
		return null != mChangeLog ? mChangeLog.commit() : false;
	}


	/**
	 * Reset change log
	 */
	protected void resetChangelog(final boolean wantLog) {
		if (null != mChangeLog) {
			mChangeLog.close();
		}

		mChangeLog = wantLog ? delta() : all();

		if (null == mChangeLog) {
			Log.error(TAG,
					DbgTool.D("failed to produce an IItemIterator instance!"));
		}
	}

	/**
	 * Return ALL IItems available in wrapped IDataSource instance.
	 */
	protected IItemIterator all() {
		return new HashedIItemIterator(mDataSource, mStrategy, false,
				mRepeatsModifications);
	}

	/**
	 * Return CHANGED IItems available in wrapped IDataSource instance.
	 */
	protected IItemIterator delta() {
		return new HashedIItemIterator(mDataSource, mStrategy, true,
				mRepeatsModifications);
	}

	@Override
	public String anchor(String id) throws RemoteException {
		return mDataSource.anchor(id);
	}

	@Override
	public void known(String[] anchors) throws RemoteException {
		mDataSource.known(anchors);
	}

	@Override
	public boolean clear() throws RemoteException {
		final boolean overwritten = mDataSource.clear();
		if (overwritten) {
			// Hashes are dropped only when the wrapped source reports it was cleared, keeping both
			// stores in step.
			mStrategy.deleteAll();
		}
		return overwritten;
	}

	@Override
	public boolean delete(String id) throws RemoteException {
		final boolean isDeleted = mDataSource.delete(id);
		if (isDeleted) {
			mStrategy.delete(id);
		}
		return isDeleted;
	}

	@Override
	public IItem get(String id) throws RemoteException {
			return mDataSource.get(id);
	}

	@Override
	public String insert(IItem item) throws RemoteException {
		final String id = mDataSource.insert(item);
		if (null != id) {
			// The stored item is read back and hashed rather than the input, so the hash matches
			// what the source holds after any changes it made on write.
			final IItem written = get(id);
			if (null != written) {
				mStrategy.hash(id, written.data);
			}
		}
		return id;
	}

	@Override
	public boolean update(IItem item) throws RemoteException {
		final boolean isUpdated = mDataSource.update(item);
		if (isUpdated) {
			final IItem written = get(item.id);
			if (null != written) {
				mStrategy.hash(written.id, written.data);
			}
		}
		return isUpdated;
	}

}
