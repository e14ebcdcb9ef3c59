/*
 * Queues contact inserts, updates and deletes as ContentProviderOperations and applies them in
 * shared batches against the contacts provider. insertItem and updateItem decode the item into
 * operations through the decoder. deleteItem builds a single delete. Each of them records a
 * ContactOperation in mContactOperations alongside the operations in mBatch. A batch is applied
 * once it passes MAX_BATCH_SIZE operations or the estimated data size, and finally by finish.
 * batchSuccess then maps the returned raw contact URIs back to queued inserts and notifies
 * listeners, while a failed batch reports every queued operation as failed.
 */
package se.melterel.contactsync.sync.data.batch;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.ArrayList;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventType;
import se.melterel.contactsync.analytics.Events;
import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.data.api.AbstractContactsDecoder;
import se.melterel.contactsync.sync.rpc.IItem;

public class MultipleContactInserter implements ContactInserter {

    private static final String TAG = MultipleContactInserter.class.getSimpleName();

    /**
     * Codes returned by sUriMatcher for raw_contacts/<id> and data/<id> result URIs.
     */
    private static final int RAW_CONTACT_ID = 1;
    private static final int DATA_ID = 2;
    private static final UriMatcher sUriMatcher;
    /**
     * Checked with > after adding, so one flush can hold up to 200 operations: 95 queued plus 30
     * decoded gives 125, applied as one batch. An item that decodes to more than 100 operations is
     * rejected.
     */
    private static final int MAX_BATCH_SIZE = 100;

    private final ArrayList<ContentProviderOperation> mBatch;
    /**
     * One entry per queued contact, while mBatch may hold many operations per contact; both lists
     * are cleared together in resetBatch.
     */
    private final ArrayList<ContactOperation> mContactOperations;
    private final ArrayList<ContactInsertionListener> mInsertionListeners;
    private final Context mContext;
    private final AbstractContactsDecoder mDecoder;
    private final EventTracker mEventTracker;
    private final boolean mSyncAdapter;

    /**
     * Byte budget and running estimate for the pending batch, both reset after each flush.
     */
    private int mMaxDataSize;
    private int mDataSize;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI("com.android.contacts", "raw_contacts/#", RAW_CONTACT_ID);
        sUriMatcher.addURI("com.android.contacts", "data/#", DATA_ID);
    }

    public MultipleContactInserter(final Context context, final AbstractContactsDecoder decoder, final boolean isSyncAdapter, final EventTracker eventTracker) {
        mContext = context;
        mDecoder = decoder;
        mEventTracker = eventTracker;
        mInsertionListeners = new ArrayList<ContactInsertionListener>();
        mBatch = new ArrayList<ContentProviderOperation>();
        mContactOperations = new ArrayList<ContactOperation>();
        mSyncAdapter = isSyncAdapter;
        // Sets the first mMaxDataSize; without it the budget would be 0 and any item with positive
        // size would flush at once.
        resetBatch();
    }

    @Override
    public void addListener(final ContactInsertionListener insertionListener) {
        mInsertionListeners.add(insertionListener);
    }

    @Override
    public void removeListeners() {
        mInsertionListeners.clear();
    }

    @Override
    public void insertItem(final IItem item, final String mappingId) {

        if (item == null || TextUtils.isEmpty(mappingId)) {
            Log.error(TAG, "illegal argument");
            throw new IllegalArgumentException();
        }

        addItem(OperationType.INSERT, item, mappingId);
    }

    @Override
    public void updateItem(final IItem item) {

        if (item == null || TextUtils.isEmpty(item.id)) {
            Log.error(TAG, "illegal argument");
            throw new IllegalArgumentException();
        }

        addItem(OperationType.UPDATE, item, item.id);
    }

    @Override
    public void deleteItem(final String id) {

        if (TextUtils.isEmpty(id)) {
            Log.error(TAG, "illegal argument");
            throw new IllegalArgumentException();
        }

        mEventTracker.trackEvent(Events.of(EventType.MULTIPLE_CONTACT_INSERTER_ADDING_DELETE).build());

        // Deletes are not decoded: one delete on the raw contact URI is queued with a null item,
        // so a failed batch reports onFailedDelete with this id.
        final ContentProviderOperation operation = ContentProviderOperation.newDelete(addCallerIsSyncAdapterParameter(Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, id))).build();
        mContactOperations.add(new ContactOperation(OperationType.DELETE, null, id));
        mBatch.add(operation);

        // Only the operation count is checked, since deletes add nothing to mDataSize.
        if (mBatch.size() > MAX_BATCH_SIZE) {
            batch();
        }
    }

    @Override
    public void finish() {
        // Applies whatever is still queued before telling listeners the run is complete; listeners
        // stay registered afterwards.
        batch();
        for (final ContactInsertionListener listener : mInsertionListeners) {
            listener.onCompleted();
        }
    }

    private void addItem(final OperationType operation, final IItem item, final String id) {

        try {
            // back references of the new operations must point past those already queued
            mDecoder.setBackReferenceCount(mBatch.size());
            final ArrayList<ContentProviderOperation> ops = mDecoder.decode(item, mSyncAdapter, false);

            // An item that alone exceeds the limit is reported failed and never queued, so mBatch
            // and mContactOperations are left untouched.
            if (ops.size() > MAX_BATCH_SIZE) {
                Log.info(TAG, "too many operations to add to batch");
                notifyFailed(operation, item, id);
                return;
            }


            mContactOperations.add(new ContactOperation(operation, item, id));


            mBatch.addAll(ops);


            // rough estimate of the memory held by the queued items
            mDataSize += item.size * 2;

            if (mDataSize > mMaxDataSize || mBatch.size() > MAX_BATCH_SIZE) {
                batch();
            }

        } catch (final RemoteException e) {
            // A decode failure reports only this item, and operations already queued stay pending.
            e.printStackTrace();
            Log.error(TAG, "failed to add item");
            notifyFailed(operation, item, id);
        }
    }

    /**
     * INSERT reports the mapping id with the item, UPDATE reports only the item, and DELETE
     * reports only the raw contact id.
     */
    private void notifyFailed(final OperationType operation, final IItem item, final String id) {
        for (final ContactInsertionListener listener : mInsertionListeners) {
            switch (operation) {
                case INSERT:
                    listener.onFailedInsert(id, item);
                    break;
                case UPDATE:
                    listener.onFailedUpdate(item);
                    break;
                case DELETE:
                    listener.onFailedDelete(id);
                    break;
            }
        }
    }

    private void batch() {

        // With an empty batch there is no provider call and no reset, so finish on an idle
        // inserter only fires onCompleted.
        if (mBatch.size() <= 0) {
            return;
        }

        try {

            final ContentProviderResult[] results = mContext.getContentResolver().applyBatch(ContactsContract.AUTHORITY, mBatch);
            batchSuccess(results);
        } catch (RemoteException | OperationApplicationException e) {
            e.printStackTrace();
            batchFailed();
        }

        // Runs after success and failure alike, so a failed batch is dropped rather than retried.
        resetBatch();
    }

    private void resetBatch() {
        mBatch.clear();
        mContactOperations.clear();
        // The budget is a tenth of the maximum heap, capped at 500000. A 4194304-byte heap gives
        // 419430, and any heap of 5000000 bytes or more gives 500000.
        mMaxDataSize = Math.min(500000, (int) (Runtime.getRuntime().maxMemory() / 10));
        mDataSize = 0;

    }

    private void batchSuccess(final ContentProviderResult[] results) {

        final ArrayList<String> insertedIds = new ArrayList<>();

        // Results come in operation order. Each raw_contacts/<id> URI is collected in that order,
        // data URIs are ignored, and results without a URI, such as those of deletes, are skipped.
        for (final ContentProviderResult result : results) {
            if (result.uri != null) {
                final int uriType = sUriMatcher.match(result.uri);
                switch (uriType) {
                    case RAW_CONTACT_ID:
                        final String id = result.uri.getLastPathSegment();
                        insertedIds.add(id);
                        Log.info(TAG, "inserted contact with id = " + id);
                        break;
                    case DATA_ID:
                        break;
                    default:
                        Log.debug(TAG, "uri is " + result.uri);
                }
            }
        }

        // Each INSERT takes the next collected id, so the nth queued insert is paired with the nth
        // raw contact URI. Updates and deletes report their stored id.
        for (final ContactOperation contactOperation : mContactOperations) {
            switch (contactOperation.getOperationType()) {
                case INSERT:
                    final String rawId = insertedIds.remove(0);
                    for (final ContactInsertionListener listener : mInsertionListeners) {
                        listener.contactInserted(rawId, contactOperation.getId());
                    }
                    break;
                case UPDATE:
                    for (final ContactInsertionListener listener : mInsertionListeners) {
                        listener.contactUpdated(contactOperation.getId());
                    }
                    break;
                case DELETE:
                    for (final ContactInsertionListener listener : mInsertionListeners) {
                        listener.contactDeleted(contactOperation.getId());
                    }
                    break;
            }
        }

        // Leftover ids mean more raw contact URIs came back than inserts were queued, and this is
        // raised as an unchecked exception out of batch.
        if (insertedIds.size() > 0) {
            throw new RuntimeException("batch failed to map ids for all created contacts");
        }
    }

    /**
     * Reports every operation of the whole batch as failed, using each one's stored type, item and
     * id.
     */
    private void batchFailed() {
        Log.warn(TAG, "failed to apply batch");
        for (final ContactOperation contactOperation : mContactOperations) {
            notifyFailed(contactOperation.getOperationType(), contactOperation.getItem(), contactOperation.getId());
        }
    }

    private Uri addCallerIsSyncAdapterParameter(final Uri uri) {
        // When running as a sync adapter, adds CALLER_IS_SYNCADAPTER=true to the URI; otherwise
        // the URI is returned unchanged.
        return mSyncAdapter ? uri.buildUpon().appendQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER, "true").build() : uri;
    }

    private enum OperationType {
        INSERT,
        UPDATE,
        DELETE
    }

    /**
     * Bookkeeping for one queued contact. The item is null for deletes. The id is the mapping id
     * for inserts, item.id for updates and the raw contact id for deletes.
     */
    private class ContactOperation {

        private final OperationType mType;
        private final IItem mItem;
        private final String mId;

        public ContactOperation(final OperationType type, final IItem item, final String id) {
            mType = type;
            mItem = item;
            mId = id;
        }

        public OperationType getOperationType() {
            return mType;
        }

        public IItem getItem() {
            return mItem;
        }

        public String getId() {
            return mId;
        }

    }
}
