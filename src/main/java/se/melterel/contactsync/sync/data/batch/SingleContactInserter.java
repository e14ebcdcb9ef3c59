/*
 * Applies each contact insert, update or delete to the contacts provider right away and reports
 * the outcome to listeners before the call returns. Inserts and updates are decoded into
 * ContentProviderOperations. Up to MAX_BATCH_SIZE of these go in one applyBatch call, while longer
 * lists are split into chunks of that size by safeInsert or safeUpdate. Deletes use a direct
 * ContentResolver delete. Nothing is held between calls, so finish only drops the listeners.
 */
package se.melterel.contactsync.sync.data.batch;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.rpc.IItem;

public class SingleContactInserter implements ContactInserter {

    private static final String TAG = SingleContactInserter.class.getSimpleName();
    /**
     * Chunk size per applyBatch call. Exactly 200 operations still go as one batch, while 450 are
     * applied as three: 0 to 199, 200 to 399 and 400 to 449.
     */
    private static final int MAX_BATCH_SIZE = 200;
    private final Context mContext;
    private final AbstractContactsDecoder mDecoder;
    private final ArrayList<ContactInsertionListener> mListeners;
    private final EventTracker mEventTracker;

    private final boolean mSyncAdapter;

    public SingleContactInserter(final Context context, final AbstractContactsDecoder decoder, final boolean isSyncAdapter, final EventTracker eventTracker) {
        mContext = context;
        mDecoder = decoder;
        mSyncAdapter = isSyncAdapter;
        mEventTracker = eventTracker;
        mListeners = new ArrayList<ContactInsertionListener>();
    }


    @Override
    public void addListener(final ContactInsertionListener insertionListener) {
        mListeners.add(insertionListener);
    }

    @Override
    public void removeListeners() {
        mListeners.clear();
    }

    @Override
    public void insertItem(final IItem item, final String mappingId) {

        if (item == null || TextUtils.isEmpty(mappingId)) {
            Log.error(TAG, "illegal argument");
            throw new IllegalArgumentException();
        }

        // Starts as an empty list so the finally block can clear it even when decode throws.
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            ops = mDecoder.decode(item, mSyncAdapter, false);
            if (ops.size() > MAX_BATCH_SIZE) {
                safeInsert(item, mappingId);
            } else {
                final ContentProviderResult[] result = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                if (result.length > 0) {
                    // The reported raw contact id is the last path segment of the first result's
                    // URI, so this relies on the first operation creating the raw contact.
                    final String id = result[0].uri.getLastPathSegment();
                    for (final ContactInsertionListener listener : mListeners) {
                        listener.contactInserted(id, mappingId);
                    }
                } else {
                    // An empty result array is reported as a failed insert.
                    for (final ContactInsertionListener listener : mListeners) {
                        listener.onFailedInsert(mappingId, item);
                    }
                }
            }
        } catch (RemoteException | OperationApplicationException e) {
            Log.error(TAG, e.getMessage());
            e.printStackTrace();
            for (final ContactInsertionListener listener : mListeners) {
                listener.onFailedInsert(mappingId, item);
            }
        } finally {
            ops.clear();
        }
    }

    /**
     * Decodes the item again with the third flag set to true and takes the reported id from
     * getRawContactForDecode instead of from batch results. Each chunk is its own applyBatch call,
     * so chunks before a failing one have already been applied when onFailedInsert is sent.
     */
    private void safeInsert(final IItem item, final String mappingId) {

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {


            ops = mDecoder.decode(item, mSyncAdapter, true);

            final String rawContactForDecode = mDecoder.getRawContactForDecode();
            for (int i = 0; i < ops.size(); i += MAX_BATCH_SIZE) {

                final int endIndex = Math.min(i + MAX_BATCH_SIZE, ops.size());

                operations.clear();
                // subList is a view of ops, so each chunk is copied into operations, which is
                // reused and cleared on every pass.
                operations.addAll(ops.subList(i, endIndex));
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            }

            for (final ContactInsertionListener listener : mListeners) {
                listener.contactInserted(rawContactForDecode, mappingId);
            }

        } catch (OperationApplicationException | RemoteException e) {
            Log.error(TAG, e.getMessage());
            e.printStackTrace();
            for (final ContactInsertionListener listener : mListeners) {
                listener.onFailedInsert(mappingId, item);
            }
        } finally {
            operations.clear();
            ops.clear();
        }
    }

    @Override
    public void deleteItem(final String id) {
        if (TextUtils.isEmpty(id)) {
            Log.error(TAG, "illegal argument");
            throw new IllegalArgumentException();
        }
        // The provider returns a row count: 0 means no raw contact matched the id, which is
        // reported as a failed delete.
        final int result = mContext.getContentResolver().delete(addCallerIsSyncAdapterParameter(Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, id)), null, null);
        for (final ContactInsertionListener listener : mListeners) {
            if (result > 0) {
                listener.contactDeleted(id);
            } else {
                listener.onFailedDelete(id);
            }
        }
    }

    @Override
    public void finish() {
        // No work is ever pending here, so no onCompleted is sent; listeners are just dropped and
        // must be added again before reuse.
        mListeners.clear();
    }

    private Uri addCallerIsSyncAdapterParameter(final Uri uri) {
        return mSyncAdapter ? uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build() : uri;
    }

    @Override
    public void updateItem(final IItem item) {
        Log.debug(TAG, "updateItem");
        if (item == null || TextUtils.isEmpty(item.id)) {
            Log.error(TAG, "illegal argument");
            throw new IllegalArgumentException();
        }

        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        try {
            ops = mDecoder.decode(item, mSyncAdapter, false);
            if (ops.size() > MAX_BATCH_SIZE) {
                // Unlike inserts, the list already decoded is passed on rather than decoded again.
                safeUpdate(item, ops);
            } else {
                // Success is reported for any applyBatch that completes; its results are not
                // inspected.
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
                for (final ContactInsertionListener listener : mListeners) {
                    listener.contactUpdated(item.id);
                }
            }
        } catch (OperationApplicationException | RemoteException e) {
            Log.error(TAG, e.getMessage());
            e.printStackTrace();
            for (final ContactInsertionListener listener : mListeners) {
                listener.onFailedUpdate(item);
            }
        } finally {
            ops.clear();
        }
    }

    /**
     * Applies ops in MAX_BATCH_SIZE chunks through one reused list and reports item.id once all
     * chunks succeed; the caller's finally clears ops.
     */
    private void safeUpdate(final IItem item, final ArrayList<ContentProviderOperation> ops) {

        final ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        try {
            for (int i = 0; i < ops.size(); i += MAX_BATCH_SIZE) {

                final int endIndex = Math.min(i + MAX_BATCH_SIZE, ops.size());

                operations.clear();
                operations.addAll(ops.subList(i, endIndex));
                mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
            }

            for (final ContactInsertionListener listener : mListeners) {
                listener.contactUpdated(item.id);
            }

        } catch (OperationApplicationException | RemoteException e) {
            Log.error(TAG, e.getMessage());
            e.printStackTrace();
            for (final ContactInsertionListener listener : mListeners) {
                listener.onFailedUpdate(item);
            }
        } finally {
            operations.clear();
        }
    }
}
