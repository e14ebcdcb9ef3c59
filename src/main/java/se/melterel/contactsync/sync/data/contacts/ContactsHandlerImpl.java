/*
 * Reads and writes the Android raw contacts of one account as a sync data source, and keeps a
 * per-row change log for it. all or delta stores the session anchor, stamps the chosen rows' SYNC2
 * column with it in one provider batch, and returns an iterator over those rows. insert, update
 * and delete queue work on a batch inserter; anything that fails there is retried on a single-row
 * inserter, and a second failure aborts with an exception. Inserted row ids are buffered as
 * mappings and handed to the listener when the batch reports completion. commit must get the same
 * anchor, then moves SYNC2 into SYNC1 and purges deleted rows.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMapping;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.commons.NameSplitter;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.resources.SyncApplication;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.data.batch.ContactInserter;
import se.melterel.contactsync.sync.data.batch.ContactInserter.ContactInsertionListener;
import se.melterel.contactsync.sync.data.batch.MultipleContactInserter;
import se.melterel.contactsync.sync.data.batch.SingleContactInserter;
import se.melterel.contactsync.sync.rpc.IItem;

/*
 * Change log columns used on raw contacts:
 * SYNC1 = anchor of the last committed sync
 * SYNC2 = anchor of the sync session in progress
 */
public class ContactsHandlerImpl implements ContactsHandler {
  
    /**
     * Set by the retrying listener when a single-row retry fails. Once true, applyBatchOperations
     * no longer flushes the batch inserter, and nothing in this class clears it again.
     */
    private boolean mWriteError;
    /**
     * Receives the contact mappings collected while a batch is applied
     */
    private ContactMappingListener mContactMappingListener;

	protected static final String TAG = ContactsHandlerImpl.class
			.getSimpleName();

	/**
	 * count only needs the number of matching rows, so the id column is the whole projection.
	 */
	private static final String[] ID_PROJECTION = {
		ContactsContract.RawContacts._ID
	};
	/**
	 * TAG plus the account name, so log lines from handlers for different accounts can be told
	 * apart.
	 */
	private String mLogTag;
    private final EventTracker mEventTracker;
    private ImageHashMappings mImageHashMappings;
	//-----------------------------------
	protected final Context mContext;
	protected final ContentResolver mContentResolver;
	protected final Account mAccount;
	/**
	 * Compared with mAccount in the constructor to decide mMarkChangelog.
	 */
	private final Account mOwnerAccount;
	/**
	 * Base URI for get and for the session iterator. The change-log writes, clear and the counts
	 * always use RawContacts.CONTENT_URI instead.
	 */
	protected final Uri mEntityUri;
	/**
	 * Name and type, filling the two placeholders of ACCOUNT_SELECTION and every selection built
	 * on it.
	 */
	protected String[] mAccountSelectionArgs;
	/**
	 * Three slots for the SYNC2 selections. The third holds the anchor, is null until all or delta
	 * writes it, and is shared by both commit operations.
	 */
	protected final String[] mAccountSync1SelectionArgs;
	/**
	 * Chosen by all (false) or delta (true); getEntitySelection branches on it.
	 */
	protected boolean mDelta;
	/**
	 * True only when this account is the owner account. It gates every SYNC1/SYNC2 write and the
	 * sync-adapter query parameter, so a handler for any other account changes no change-log
	 * columns.
	 */
	private boolean mMarkChangelog;
	protected final NameSplitter mSplitter;
	protected ContactsEncoder mEncoder;
	protected AbstractContactsDecoder mDecoder;
	/**
	 * Set by all or delta; commit refuses any other anchor.
	 */
	protected String mAnchor;
	/**
	 * At most one open iterator per handler. It is closed before a new one replaces it, and again
	 * in destroy.
	 */
	protected SyncItemIterator mEntityIterator;
	private ContactInserter mBatchInserter;
	/**
	 * Receives only items that failed in mBatchInserter.
	 */
	private ContactInserter mRetryingSingleInserter;
	
	/**
	 * Mappings from successful inserts, buffered until batchApplied hands them over.
	 */
	private final List<ContactMapping> contactMappings;
	
	protected static final String ACCOUNT_SELECTION = RawContacts.ACCOUNT_NAME + "=? AND "
			+ RawContacts.ACCOUNT_TYPE + "=?";

	/**
	 * Selection of entries in current sync session.
	 * parameters should be account name, account type and anchor.
	 */
	protected static final String ACCOUNT_SELECTION_SYNC2 = ACCOUNT_SELECTION
			+ " AND ("
			+ RawContacts.SYNC2
			+ "=? OR "
			+ RawContacts.SYNC2
			+ "=0)";
	/**
	 * Takes three arguments: name, type, anchor. A row matches when SYNC2 equals the anchor or is
	 * 0.
	 */
	protected static final String ACCOUNT_SELECTION_SYNC2_NOT_DELETED = ACCOUNT_SELECTION_SYNC2
			+ " AND " + RawContacts.DELETED + "=0";
	protected static final String ACCOUNT_SELECTION_SYNC2_DELETED = ACCOUNT_SELECTION_SYNC2
			+ " AND " + RawContacts.DELETED + "!=0";

	protected static final String ID_SELECTION = RawContacts._ID + "=?";
	protected static final String ACCOUNT_SELECTION_DIRTY = ACCOUNT_SELECTION
			+ " AND " + RawContacts.DIRTY + "!=0";
	/**
	 * Used as the delta-sync entity selection and for the change count in printChangelog.
	 */
	protected static final String ACCOUNT_SELECTION_DIRTY_OR_DELETED = ACCOUNT_SELECTION
			+ " AND ("
			+ RawContacts.DIRTY
			+ "!=0 OR "
			+ RawContacts.DELETED
			+ "!=0)";

	protected static final String ACCOUNT_SELECTION_DELETED = ACCOUNT_SELECTION
			+ " AND " + RawContacts.DELETED + "!=0";
	protected static final String ACCOUNT_SELECTION_NOT_DELETED = ACCOUNT_SELECTION
			+ " AND " + RawContacts.DELETED + "=0";
	protected static final String ACCOUNT_SELECTION_DIRTY_NOT_DELETED = ACCOUNT_SELECTION
			+ " AND "
			+ RawContacts.DIRTY
			+ "!=0 AND "
			+ RawContacts.DELETED
			+ "=0";
	
	/**
	 * Uses the plain raw contacts URI as the entity URI.
	 */
	public ContactsHandlerImpl(ContactMappingListener listener, Context context,
			Account account, Account ownerAccount, EventTracker eventTracker, ImageHashMappings imageHashMappings) {
		this(listener, context, account, RawContacts.CONTENT_URI, ownerAccount, eventTracker, imageHashMappings);
	}

	public ContactsHandlerImpl(ContactMappingListener listener, Context context, Account account, Uri entityUri,
			Account ownerAccount, EventTracker eventTracker, ImageHashMappings imageHashMappings) {
	    // listener, eventTracker and imageHashMappings are not checked. A null listener only stops
	    // mappings from being delivered.
	    if (context == null || account == null || entityUri == null
                || ownerAccount == null) {
            throw new IllegalArgumentException();
        }
		mEventTracker = eventTracker;
		mImageHashMappings = imageHashMappings;
		mContext = context;
		mContentResolver = mContext.getContentResolver();
		mAccount = account;
		mOwnerAccount = ownerAccount;
		mEntityUri = entityUri;
		mAccountSelectionArgs = new String[] { mAccount.name, mAccount.type };
		mAccountSync1SelectionArgs = new String[] { mAccount.name,
				mAccount.type, null };
		mDelta = false;
		// Equal accounts turn on change-log marking for both the decoder and the inserters.
		mMarkChangelog = mAccount.equals(mOwnerAccount);
		mSplitter = SyncApplication.getSyncResources(mContext)
                .getNameSplitter();
		mEncoder = new ContactsEncoder(account, context, imageHashMappings);
		ContactsDecoder contactDecoder = new ContactsDecoder(mContext,
				mContentResolver, account, mSplitter, mMarkChangelog, imageHashMappings);
        // Exact, case-sensitive type match. queryEntities lower-cases the type before its own
        // check.
        if ("com.google".equals(account.type)) {
            mDecoder = new ContactsDecoderGoogle(mContext, contactDecoder, account);
        } else {
            mDecoder = contactDecoder;
        }
        
        // Both inserters share one decoder and one marking flag. The batch listener routes each
        // failure to the single inserter, which is the second and last attempt.
        mBatchInserter = new MultipleContactInserter(context, mDecoder, mMarkChangelog, eventTracker);
        mBatchInserter.addListener(new BatchInsertListener());

        mRetryingSingleInserter = new SingleContactInserter(context, mDecoder, mMarkChangelog, eventTracker);
        mRetryingSingleInserter.addListener(new RetryingSingleInsertListener());
        
        contactMappings = new ArrayList<ContactMapping>();
        mContactMappingListener = listener;
		mLogTag = TAG + ":" + account.name;
	}

	/**
	 * The listener goes on both inserters, so it hears about items whether they were written in
	 * the batch or on retry.
	 */
	public void addInsertionListener(ContactInsertionListener listener) {
	    mBatchInserter.addListener(listener);
	    mRetryingSingleInserter.addListener(listener);
    }

	/*
	 * ENCODER PART
	 */
	@Override
	public ContactsEncoder getEncoder() {
		return mEncoder;
	}

	@Override
	public AbstractContactsDecoder getDecoder() {
		return mDecoder;
	}

	/**
	 * Deletes every raw contact of this account. When marking, the sync-adapter flag is added;
	 * otherwise the provider may keep the rows flagged as deleted. Returns true whenever delete
	 * does not throw.
	 */
	@Override
	public boolean clear() throws RemoteException {

		Log.debug(mLogTag, "Clearing all contacts and group information from " + mAccount);
				
		// Delete all raw contacts that are in this account
		String[] accountSelectionValues = getAccountSelectionArgs();
		mContentResolver.delete(
				addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI),
				ACCOUNT_SELECTION, accountSelectionValues);
		return true;
	}

    /**
     * Flushes the queued inserts, updates and deletes. After a failed retry this does nothing, so
     * any queued work is not written.
     */
    @Override
    public void applyBatchOperations() throws RemoteException {
        if (!mWriteError) {
            mBatchInserter.finish();
        }
    }

	@Override
	public boolean commit(String anchor) throws RemoteException {
		// For example, delta("42") followed by commit("43") throws here, just as a commit with no
		// prior all or delta does.
		if (mAnchor == null || !mAnchor.equals(anchor)) {
			// Check if mAnchor has been forgotten...
			Log.error(
					mLogTag,
					"mAnchor is null, did you forget to call #anchor(String) before calling #commit(int, boolean)?");
			throw new RemoteException();
		}

		Log.info(mLogTag, "Committing change log for " + mAccount);

		// Called before and after the batch, so the logs show the counts on both sides of the
		// commit.
		printChangelog();

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// Stays empty when not marking, so commit then returns true without touching the provider.
		createCommitOperations(operations);

		boolean success = true;
		if (!operations.isEmpty()) {
			try {
				Log.info(mLogTag, "Applying batch for commit...");
				ContentProviderResult[] results = mContentResolver.applyBatch(
						ContactsContract.AUTHORITY, operations);

				// The indexes follow the order in createCommitOperations: the update first, then
				// the delete.
				if (results.length >= 2) {
					Log.info(mLogTag,
							"Marked " + results[0].count + " rows with sync1="
									+ mAnchor);
					Log.info(mLogTag,
							"Removed " + results[1].count + " deleted rows");
				}
			} catch (OperationApplicationException e) {
				Log.error(mLogTag,
						"Error performing batch update for commit()", e);
				// Only a failed operation gives false; a RemoteException from applyBatch
				// propagates to the caller.
				success = false;
			}
		}

		printChangelog();

		return success;
	}

	/**
	 * Appends nothing unless marking. Otherwise it appends two operations over rows whose SYNC2 is
	 * the anchor or 0. Rows still present get SYNC1 = anchor, SYNC2 cleared and DIRTY reset, so
	 * the next delta skips them. Rows flagged deleted are removed from the table.
	 */
	public void createCommitOperations(ArrayList<ContentProviderOperation> operations) {
		if (mMarkChangelog) {
			// Mark the rows of this session with the anchor and clear sync2 and dirty
			ContentValues cv = new ContentValues();
			cv.put(RawContacts.SYNC1, mAnchor);
			cv.putNull(RawContacts.SYNC2);
			cv.put(RawContacts.DIRTY, 0);
			operations.add(ContentProviderOperation
					.newUpdate(
							addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
					.withSelection(ACCOUNT_SELECTION_SYNC2_NOT_DELETED,
							mAccountSync1SelectionArgs).withValues(cv).build());

			// Delete the 'deleted' rows to reduce table size
			operations.add(ContentProviderOperation
					.newDelete(
							addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
					.withSelection(ACCOUNT_SELECTION_SYNC2_DELETED,
							mAccountSync1SelectionArgs).build());
		}

	}

	/**
	 * Safe to call repeatedly: the field is nulled even if close throws.
	 */
	public void destroy() throws RemoteException {
		// No more calls will be made to this instance.
		// Clean up.
		if (mEntityIterator != null) {
			try {
				mEntityIterator.close();
			} finally {
				mEntityIterator = null;
			}
		}

	}

	/**
	 * Appends the marking operations for this session and returns the selection the iterator will
	 * use; the caller applies the operations. Worked delta with anchor "7": dirty row A gets SYNC1
	 * = 0 and SYNC2 = "7". Deleted row B with no SYNC1 is removed outright. Deleted row C with a
	 * SYNC1 value gets SYNC2 = "7" and is iterated. At commit, A gets SYNC1 "7" and C is deleted.
	 */
	public String getEntitySelection(ArrayList<ContentProviderOperation> operations) {
		String entitySelection;
		if (mDelta && mMarkChangelog) {
			// When this is a delta sync, the two following operations are carried out:
			// 1. Reset SYNC1 to 0 for dirty contacts still in service. They will be
			// processed below
			operations.add(ContentProviderOperation.newUpdate(
					addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
					.withSelection(ACCOUNT_SELECTION_DIRTY_NOT_DELETED,
							mAccountSelectionArgs)
					.withValue(RawContacts.SYNC1, 0L).build()
					);

			// 2. Delete deleted entities that have never been synced (no SYNC1).
			operations.add(ContentProviderOperation
					.newDelete(
							addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
					.withSelection("account_name=? AND account_type=? AND deleted!=0 AND sync1 IS NULL",
							mAccountSelectionArgs).build()
					);
			
			// A delta iterates only rows changed or deleted since their last commit.
			entitySelection = ACCOUNT_SELECTION_DIRTY_OR_DELETED;
		} else {
			// A full sync without marking still iterates all non-deleted rows; it just writes
			// nothing.
			if (mMarkChangelog) {
				// Reset SYNC1 to zero for all entities in this account
				operations.add(ContentProviderOperation
						.newUpdate(
								addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
						.withSelection(ACCOUNT_SELECTION_NOT_DELETED,mAccountSelectionArgs)
						.withValue(RawContacts.SYNC1, 0L).build());
				
			}
			entitySelection = ACCOUNT_SELECTION_NOT_DELETED;
		}

		// entitySelection has only the two account placeholders, so the two-slot args are used.
		// The stamp must land on the same rows the iterator returns, because commit finds them
		// again by SYNC2.
		if (mMarkChangelog) {
			// Set SYNC2 = mAnchor for the selected entities
			operations.add(ContentProviderOperation.newUpdate(
					addCallerIsSyncAdapterParameter(RawContacts.CONTENT_URI))
					.withSelection(entitySelection, mAccountSelectionArgs)	
					.withValue(RawContacts.SYNC2, mAnchor).build());
			
		}
		
		return entitySelection;
	}
	
	/**
	 * Long.parseLong throws NumberFormatException for a non-numeric id. The account selection on
	 * top of the id URI makes a row of another account yield null. all = false gives the plain
	 * iterator even for Google accounts. Only the first item is returned, and the iterator is
	 * closed either way.
	 */
	@Override
	public SyncItem get(String id) throws RemoteException {
	    Log.info(mLogTag, "Retrieving IItem containing raw contact from " + mAccount + ", id=" + id);
	    
	    String[] accountSelectionValues = getAccountSelectionArgs();
	    long untouchedId = Long.parseLong(id);
	    SyncItemIterator iterator = queryEntities(mContentResolver,
	    		addCallerIsSyncAdapterParameter(ContentUris.withAppendedId(mEntityUri, untouchedId)),
	            ACCOUNT_SELECTION, 
	            accountSelectionValues, 
	            null,
	            false);
	    try {
	        if (iterator.hasNext()) {
	            return iterator.next();
	        } else {
	            return null;
	        }               
	    } finally {
	        iterator.close();
	    }
	}

	/**
	 * Returns a fresh two-element copy, so the resolver never receives the shared field array.
	 */
	private String[] getAccountSelectionArgs() {
		String[] result = new String[2];
		result[0] = mAccountSelectionArgs[0];
		result[1] = mAccountSelectionArgs[1];
		return result;
	}
	
	/**
	 * Only queued here. The new raw contact id arrives later through contactInserted, which
	 * records the mapping.
	 */
	@Override
	public void insert(IItem item, String mappingId) throws RemoteException {
		Log.info(mLogTag, "Inserting IItem as raw contact into " + mAccount);
		mBatchInserter.insertItem(item, mappingId);		
	}

	@Override
	public void update(IItem item) throws RemoteException {
		Log.info(mLogTag, "Updating raw contact, id=" + item.id + " in "
				+ mAccount);
		mBatchInserter.updateItem(item);
	}

	/**
	 * The event is tracked before the ownership check, so refused deletes are counted as well.
	 * Returns false when the row is missing or belongs to another account; otherwise it queues the
	 * delete and returns true.
	 */
	@Override
	public boolean delete(String id) throws RemoteException {
        mEventTracker.trackEvent(Events.of(EventType.CONTACTS_HANDLER_DELETE_CONTACT).build());
		Account contactAccount = getAccountForRawContactId(id);
        if (contactAccount != null && contactAccount.equals(mAccount)) {
            Log.info(mLogTag, "Delete raw contact, id=" + id + " from "
                    + mAccount);
            mBatchInserter.deleteItem(id);
		} else {
			return false;
		}
		return true;
	}
	
	/**
	 * Queries without the sync-adapter flag and with no account filter. If several rows matched,
	 * the loop keeps the last. With no match, null is returned.
	 */
	private Account getAccountForRawContactId(String id){
		Context context = mContext;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.RawContacts.CONTENT_URI,
				new String[] { RawContacts.ACCOUNT_NAME, RawContacts.ACCOUNT_TYPE },
				ID_SELECTION, new String[] { id }, null);
		Account result = null;
		try{
		    while(cursor.moveToNext()) {
                String name = cursor.getString(0);
                String type = cursor.getString(1);
                result = new Account(name, type);
            }
		
		}
		finally{
			 cursor.close();
		}		     
		return result;
	}

	/**
	 * This source never accepts identifier lists; any call throws.
	 */
	public void known(String[] identifiers) throws RemoteException {
		Log.error(mLogTag,
				"#known(..) called, this data source does not care about gathered identifiers!");
		throw new RemoteException();
	}

	/**
	 * Runs four count queries only to log them. For example, 10 rows with 2 deleted and 3 dirty
	 * non-deleted log as 10, dirty 3, deleted 2, changes 5 (when none overlap).
	 */
	protected void printChangelog() {

		int entityCount = count(RawContacts.CONTENT_URI,
				ACCOUNT_SELECTION, mAccountSelectionArgs);
		int deletedEntityCount = count(RawContacts.CONTENT_URI,
				ACCOUNT_SELECTION_DELETED, mAccountSelectionArgs);
		int dirtyEntityCount = count(RawContacts.CONTENT_URI,
				ACCOUNT_SELECTION_DIRTY_NOT_DELETED, mAccountSelectionArgs);
		int allChangesCount = count(RawContacts.CONTENT_URI,
				ACCOUNT_SELECTION_DIRTY_OR_DELETED, mAccountSelectionArgs);
		Log.info(
				mLogTag,mAccount.name + " contains " + entityCount + " rows, # dirty: "
                + dirtyEntityCount + " rows; # deleted: "
                + deletedEntityCount + " rows; # changes: "
                + allChangesCount);
	}

	/**
	 * Returns 0 when the provider gives no cursor.
	 */
	protected int count(Uri uri, String selection, String[] selectionArgs) {
		int count = 0;
		Cursor sqlCursor = mContentResolver.query(uri, ID_PROJECTION,
				selection, selectionArgs, null);
		if (sqlCursor != null) {
			try {
				count = sqlCursor.getCount();
			} finally {
				sqlCursor.close();
			}
		}
		return count;
	}

	protected Uri addCallerIsSyncAdapterParameter(Uri uri) {
		return mMarkChangelog ? uri.buildUpon()
				.appendQueryParameter(
						ContactsContract.CALLER_IS_SYNCADAPTER, 
						"true")
				.build() : 
				uri;
	}

	/**
	 * Returns an iterator over the raw contacts matching the selection. For
	 * Google accounts, {@code all} selects an iterator that includes group
	 * information.
	 */
	public SyncItemIterator queryEntities(ContentResolver contentResolver,
			Uri uri, String selection, String[] selectionArgs,
			String sortOrder, boolean all) throws RemoteException {

		// throw null raises a NullPointerException.
		if (uri == null || contentResolver == null) {
			throw null;
		}

		// The group-aware iterator is used only for Google accounts and only when all is true.
		// getIterator passes true; get passes false.
		if (mAccount.type.toLowerCase().equals("com.google")
				&& all == true) {
			Log.info(mLogTag, "a google account: " + mAccount.name + "(" + mAccount.type + ")");
			return new ContactsIteratorWithGroup(contentResolver, uri, selection, selectionArgs,
					sortOrder);
		}

		return new ContactsIterator(contentResolver, uri, selection, selectionArgs, sortOrder);
	}
	
	/**
	 * Fills the anchor both into mAnchor and into the third selection slot used by commit.
	 */
	@Override
	public SyncItemIterator all(String anchor) throws RemoteException {
		mDelta = false;
		mAnchor = anchor;
		mAccountSync1SelectionArgs[2] = anchor;
		return getIterator();
	}

	@Override
	public SyncItemIterator delta(String anchor) throws RemoteException {
		mDelta = true;
		mAnchor = anchor;
		mAccountSync1SelectionArgs[2] = anchor;
		return getIterator();
	}

	/**
	 * Order matters: the old iterator is closed, the marking batch runs, then the query starts.
	 * The rows must be stamped before they are handed out, so commit covers exactly this session's
	 * rows. A failed batch turns into a RemoteException and no iterator is created.
	 */
	private SyncItemIterator getIterator() throws RemoteException {
		if (mAnchor == null) {
			// Check if mAnchor has been forgotten...
			Log.error(
					mLogTag,
					"mAnchor is null, did you forget to call #anchor(String) before calling #first(int, boolean)?");
			throw new RemoteException();
		}

		if (mDelta) {
			Log.info(mLogTag,
					"(DELTA SYNC) Retrieving first modified/deleted IItem from " + mAccount);
		} else {
			Log.info(mLogTag, "(FULL SYNC) Retrieving first IItem from " + mAccount);
		}

		if (mEntityIterator != null) {
			try {
				Log.debug(mLogTag, "Closing previous entity iterator");
				mEntityIterator.close();
			} finally {
				mEntityIterator = null;
			}
		}

		// Up to three operations may be added; the list grows past the initial capacity.
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>(2);
		String entitySelection = getEntitySelection(operations);

		// If we have operations, apply batch operations to ContactsProvider
		if (!operations.isEmpty()) {
			try {
				Log.info(mLogTag, "Marking " + mAccount.name);
				mContentResolver.applyBatch(ContactsContract.AUTHORITY, operations);
			} catch (OperationApplicationException e) {
				Log.error(mLogTag, "Error applying batch operation", e);
				throw new RemoteException();
			}
		}

		printChangelog();

		mEntityIterator = queryEntities( mContentResolver,
				addCallerIsSyncAdapterParameter(mEntityUri), entitySelection,
				mAccountSelectionArgs, null, true);

		
		if (mEntityIterator == null) {
			Log.error(mLogTag, "No entity iterator returned from content provider!");
			throw new RemoteException();
		}
		
		return mEntityIterator;
	}

	/**
	 * First-line listener. Successes record mappings, each failure is re-queued once on the single
	 * inserter, and completion forwards the buffered mappings.
	 */
	private class BatchInsertListener implements ContactInsertionListener {

        @Override
        public void contactInserted(String rawContactId, String mappingId) {
            Log.debug(mLogTag, "BatchInsertListener.contactInserted(rawContactId="
                    + rawContactId + ",mappingId=" + mappingId + ")");

            addMapping(mappingId, rawContactId);
        }

        @Override
        public void contactDeleted(String rawContactId) {
            Log.debug(mLogTag, "BatchInsertListener.contactDeleted rawcontactId = " + rawContactId);
        }

        @Override
        public void contactUpdated(String rawContactId) {
            Log.debug(mLogTag, "BatchInsertListener.contactUpdated rawcontactId = " + rawContactId);
        }
        
        @Override
        public void onFailedInsert(String mappingId, IItem item) {
            Log.debug(mLogTag, "BatchInsertListener.onFailedInsert, mappingId = " + mappingId);
            Log.debug(mLogTag, "retryInsert");
            ContactsHandlerImpl.this.mRetryingSingleInserter.insertItem(item, mappingId);
        }

        @Override
        public void onFailedUpdate(IItem item) {
            Log.debug(mLogTag, "BatchInsertListener.onFailedUpdate, item id = " + item.id);
            Log.debug(mLogTag, "retryUpdate");
            ContactsHandlerImpl.this.mRetryingSingleInserter.updateItem(item);
        }

        @Override
        public void onFailedDelete(String id) {
            Log.debug(mLogTag, "BatchInsertListener.onFailedDelete, id = " + id);
            Log.debug(mLogTag, "retryDelete");
            ContactsHandlerImpl.this.mRetryingSingleInserter.deleteItem(id);
        }

        @Override
        public void onCompleted() {
            Log.debug(mLogTag, "BatchInsertListener.onCompleted");
            batchApplied();
        }
	    
	}

	
	/**
	 * Second-line listener. A failure here is final: it sets mWriteError and throws out of the
	 * inserter's call.
	 */
	private class RetryingSingleInsertListener implements ContactInsertionListener {

        @Override
        public void contactInserted(String rawContactId, String mappingId) {
            Log.debug(mLogTag, "RetryingSingleInsertListener.contactInserted(rawContactId="
                    + rawContactId + ",mappingId=" + mappingId + ")");

            addMapping(mappingId, rawContactId);
        }

        @Override
        public void contactDeleted(String rawContactId) {
            Log.debug(mLogTag, "RetryingSingleInsertListener.contactDeleted, rawContactId= " + rawContactId);
        }

        @Override
        public void contactUpdated(String rawContactId) {
            Log.debug(mLogTag, "RetryingSingleInsertListener.contactUpdated, rawContactId= " + rawContactId);
        }
	    
        @Override
        public void onFailedInsert(String mappingId, IItem item) {
            Log.error(mLogTag, "RetryingSingleInsertListener.onFailedInsert, mappingId = " + mappingId );
            mWriteError = true;
            throw new RuntimeException("Unable to insert item into account, " + mAccount.name + ":" + mAccount.type);
        }

        @Override
        public void onFailedUpdate(IItem item) {
            Log.error(mLogTag, "RetryingSingleInsertListener.onFailedUpdate, item id = " + item.id);
            mWriteError = true;
            throw new RuntimeException("Unable to update item in account, " + mAccount.name + ":" + mAccount.type);
        }

        @Override
        public void onFailedDelete(String id) {
            Log.error(mLogTag, "RetryingSingleInsertListener.onFailedDelete, id = " + id);
            mWriteError = true;
            throw new RuntimeException("Unable to delete item from account, " + mAccount.name + ":" + mAccount.type);
        }

        /**
         * Does not call batchApplied. Mappings from retried inserts wait in the buffer until the
         * next batch completion.
         */
        @Override
        public void onCompleted() {
            Log.debug(mLogTag, "RetryingSingleInsertListener.onCompleted");
        }
	    
	}
	
	private void addMapping(String mappingId, String rawContactId) {
        Log.debug(mLogTag, "addMapping(mappingId=" + mappingId + ",rawContactId=" + rawContactId + ")");
        
        contactMappings.add(new ContactMapping(mAccount.name, mAccount.type, mappingId, rawContactId));
    }

    /**
     * The listener receives the live buffer, which is cleared right after. A listener that keeps
     * the reference without copying it will see the list emptied. With no listener, mappings keep
     * accumulating.
     */
    private void batchApplied() {
        Log.debug(mLogTag, "batchApplied");
        
        if (mContactMappingListener != null && contactMappings.size() > 0) {
            mContactMappingListener.onContactMappingUpdate(contactMappings);
            contactMappings.clear();
        }
    }

	
}
