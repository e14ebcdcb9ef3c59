/*
 * Reads raw contacts from the contacts provider as SyncItems, one per raw contact, by querying the
 * raw-contact entity view, where each cursor row joins one data row with its raw contact's
 * columns. The constructor runs the query and places the cursor on the first row. Each next()
 * copies the raw contact columns of the current row into a reused SyncItem, then turns that row
 * and every following row with the same raw contact id into data sub-values. The cursor position
 * is the only state kept between calls, so the sort order must keep one raw contact's rows
 * adjacent, and close() releases the cursor and the provider client.
 */
package se.melterel.contactsync.sync.data.contacts;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract.RawContactsEntity;

import java.util.ArrayList;

import se.melterel.contactsync.sync.data.api.CursorWrapper;
import se.melterel.contactsync.sync.data.api.SyncItem;
import se.melterel.contactsync.sync.data.api.SyncItem.RNamedContentValues;
import se.melterel.contactsync.sync.data.api.SyncItemIterator;
import se.melterel.contactsync.sync.data.cursor.CursorWrapperImpl;
import se.melterel.contactsync.sync.data.impl.SyncItemImpl;

public class ContactsIterator implements SyncItemIterator {

    /**
     * Column order is fixed: the COLUMN_ constants below index into it, and positions 7 to 25 line
     * up one for one with DATA_KEYS, so inserting or moving an entry shifts every read in next().
     */
    public static final String[] PROJECTION = new String[] {
            /* 00 */RawContacts.ACCOUNT_NAME, /* 01 */RawContacts.ACCOUNT_TYPE,
            /* 02 */RawContacts.SOURCE_ID, /* 03 */RawContacts.VERSION,
            /* 04 */RawContacts.DIRTY, /* 05 */RawContactsEntity.DATA_ID,
            /* 06 */RawContactsEntity.MIMETYPE,  /* 07 */RawContactsEntity.DATA1,
            /* 08 */RawContactsEntity.DATA2,  /* 09 */RawContactsEntity.DATA3,
            /* 10 */RawContactsEntity.DATA4,  /* 11 */RawContactsEntity.DATA5,
            /* 12 */RawContactsEntity.DATA6,  /* 13 */RawContactsEntity.DATA7,
            /* 14 */RawContactsEntity.DATA8,  /* 15 */RawContactsEntity.DATA9,
            /* 16 */RawContactsEntity.DATA10, /* 17 */RawContactsEntity.DATA11,
            /* 18 */RawContactsEntity.DATA12, /* 19 */RawContactsEntity.DATA13,
            /* 20 */RawContactsEntity.DATA14, /* 21 */RawContactsEntity.DATA15,
            /* 22 */RawContactsEntity.SYNC1,  /* 23 */RawContactsEntity.SYNC2,
            /* 24 */RawContactsEntity.SYNC3,  /* 25 */RawContactsEntity.SYNC4,
            /* 26 */RawContactsEntity._ID, /* 27 */RawContactsEntity.IS_PRIMARY,
            /* 28 */RawContactsEntity.IS_SUPER_PRIMARY,/* 29 */RawContactsEntity.DATA_VERSION,
            /* 30 */GroupMembership.GROUP_SOURCE_ID, /* 31 */RawContacts.SYNC1,
            /* 32 */RawContacts.SYNC2, /* 33 */RawContacts.SYNC3,
            /* 34 */RawContacts.SYNC4, /* 35 */RawContactsEntity.DELETED, 
            /* 36 */RawContactsEntity.CONTACT_ID,
            /* 37 */RawContacts.STARRED
    };

    private static final int COLUMN_ACCOUNT_NAME     = 0;
    private static final int COLUMN_ACCOUNT_TYPE     = 1;
    private static final int COLUMN_SOURCE_ID        = 2;
    private static final int COLUMN_VERSION          = 3;
    private static final int COLUMN_DIRTY            = 4;
    private static final int COLUMN_DATA_ID          = 5;
    private static final int COLUMN_MIMETYPE         = 6;
    private static final int COLUMN_DATA1            = 7;
    private static final int COLUMN_RAW_CONTACT_ID   = 26;
    private static final int COLUMN_IS_PRIMARY       = 27;
    private static final int COLUMN_IS_SUPER_PRIMARY = 28;
    private static final int COLUMN_DATA_VERSION     = 29;
    private static final int COLUMN_GROUP_SOURCE_ID  = 30;
    private static final int COLUMN_SYNC1            = 31;
    private static final int COLUMN_SYNC2            = 32;
    private static final int COLUMN_SYNC3            = 33;
    private static final int COLUMN_SYNC4            = 34;
    private static final int COLUMN_DELETED          = 35;
    private static final int COLUMN_CONTACT_ID       = 36;
    private static final int COLUMN_STARRED          = 37;

    /**
     * Entry i is read from cursor column COLUMN_DATA1 + i, so the 19 entries cover projection
     * positions 7 to 25; for example entry 15 comes from column 22 and is stored under Data.SYNC1.
     */
    private static final String[] DATA_KEYS = new String[] {
            /* 07 */Data.DATA1, /* 08 */Data.DATA2, /* 09 */Data.DATA3,
            /* 10 */Data.DATA4, /* 11 */Data.DATA5, /* 12 */Data.DATA6,
            /* 13 */Data.DATA7, /* 14 */Data.DATA8, /* 15 */Data.DATA9,
            /* 16 */Data.DATA10, /* 17 */Data.DATA11, /* 18 */Data.DATA12,
            /* 19 */Data.DATA13, /* 20 */Data.DATA14, /* 21 */Data.DATA15,
            /* 22 */Data.SYNC1, /* 23 */Data.SYNC2,
            /* 24 */Data.SYNC3, /* 25 */Data.SYNC4
    };

    private final ContentProviderClient mProviderClient;
    private final CursorWrapper mEntityCursor;
    /**
     * One item is reused for every next() call, which clears and refills it, so a caller must
     * finish with one returned item before asking for the next.
     */
    private final SyncItem mREntity;

    /**
     * Set only by close(); after that, hasNext, next and reset throw RemoteException.
     */
    private boolean mIsClosed;

    public ContactsIterator(ContentResolver resolver, Uri uri, String selection, String[] selectionArgs, String sortOrder) throws RemoteException {
        // resolve the entity content uri
        final Uri entityUri;
        // The query string is stripped before comparing, so the raw contacts table URI with any
        // query parameters maps to the entity table URI carrying those same parameters; any other
        // URI, such as one naming a single raw contact, gets the entity sub-directory appended.
        if (RawContacts.CONTENT_URI.equals(uri.buildUpon().encodedQuery(null).build())) {
            entityUri = RawContactsEntity.CONTENT_URI.buildUpon().encodedQuery(uri.getEncodedQuery()).build();
        } else {
            entityUri = uri.buildUpon().appendPath(RawContacts.Entity.CONTENT_DIRECTORY).build();
        }

        mIsClosed = false;
        mProviderClient = resolver.acquireContentProviderClient(ContactsContract.AUTHORITY);
        final Cursor cursor;
        // A null cursor is reported as RemoteException, so a constructed iterator always holds an
        // open cursor.
        if ((cursor = mProviderClient.query(entityUri, PROJECTION, selection, selectionArgs, sortOrder)) == null) {
            throw new RemoteException();
        }
        mEntityCursor = new CursorWrapperImpl(cursor);
        // hasNext only checks isAfterLast and never moves the cursor, so iteration depends on this
        // initial move to the first row.
        mEntityCursor.moveToFirst();

        mREntity = new SyncItemImpl();
    }

    @Override
    public void close() throws RemoteException {
        // The guard makes close idempotent, so the cursor is closed and the client released just
        // once.
        if (!mIsClosed) {
            mIsClosed = true;
            mEntityCursor.close();
            mProviderClient.release();
        }
    }

    @Override
    public boolean hasNext() throws RemoteException {
        if (mIsClosed) {
            throw new RemoteException();
        }
        return !mEntityCursor.isAfterLast();
    }

    @Override
    public SyncItem next() throws RemoteException {
        // hasNext is checked here as well, so calling next past the end throws RemoteException
        // instead of reading an invalid row.
        if (mIsClosed || !hasNext()) {
            throw new RemoteException();
        }

        // anchor on the raw contact id of the current row
        final long id = mEntityCursor.getLong(COLUMN_RAW_CONTACT_ID);
        // The byte size restarts at zero for each item and grows only by the blob lengths added
        // below, so it measures this raw contact's blob payload alone.
        mREntity.resetByteSize();

        // setup entity ContentValues
        final ContentValues rValuesInner = mREntity.getEntityValues();
        // Raw contact columns come only from the first row of the group; the entity view repeats
        // them on every data row of the same raw contact.
        rValuesInner.clear();
        rValuesInner.put(RawContacts.ACCOUNT_NAME, mEntityCursor.getString(COLUMN_ACCOUNT_NAME));
        rValuesInner.put(RawContacts.ACCOUNT_TYPE, mEntityCursor.getString(COLUMN_ACCOUNT_TYPE));
        rValuesInner.put(RawContacts._ID, id);
        rValuesInner.put(RawContacts.DIRTY, mEntityCursor.getLong(COLUMN_DIRTY));
        rValuesInner.put(RawContacts.VERSION, mEntityCursor.getLong(COLUMN_VERSION));
        rValuesInner.put(RawContacts.SOURCE_ID, mEntityCursor.getString(COLUMN_SOURCE_ID));
        rValuesInner.put(RawContacts.SYNC1, mEntityCursor.getString(COLUMN_SYNC1));
        rValuesInner.put(RawContacts.SYNC2, mEntityCursor.getString(COLUMN_SYNC2));
        rValuesInner.put(RawContacts.SYNC3, mEntityCursor.getString(COLUMN_SYNC3));
        rValuesInner.put(RawContacts.SYNC4, mEntityCursor.getString(COLUMN_SYNC4));
        rValuesInner.put(RawContacts.DELETED, mEntityCursor.getLong(COLUMN_DELETED));
        rValuesInner.put(RawContactsEntity.CONTACT_ID, mEntityCursor.getLong(COLUMN_CONTACT_ID));
        rValuesInner.put(RawContacts.STARRED, mEntityCursor.getLong(COLUMN_STARRED));


        // collect the data rows belonging to the current raw contact id
        final ArrayList<RNamedContentValues> listOfSubValues = mREntity.getSubValues();
        listOfSubValues.clear();
        // Reads at least the current row, then continues while moveToNext succeeds and the new row
        // has the same raw contact id. For rows with ids 5, 5, 7, the first call returns two
        // sub-values and leaves the cursor on the id 7 row, where the next call starts; after the
        // last row, moveToNext fails and hasNext turns false.
        do {
            final ContentValues rValues = new ContentValues();
            rValues.put(Data._ID, mEntityCursor.getLong(COLUMN_DATA_ID));
            rValues.put(Data.MIMETYPE, mEntityCursor.getString(COLUMN_MIMETYPE));
            rValues.put(Data.IS_PRIMARY, mEntityCursor.getLong(COLUMN_IS_PRIMARY));
            rValues.put(Data.IS_SUPER_PRIMARY, mEntityCursor.getLong(COLUMN_IS_SUPER_PRIMARY));
            rValues.put(Data.DATA_VERSION, mEntityCursor.getLong(COLUMN_DATA_VERSION));
            // The group source id is added only when present, so rows of other mime types carry no
            // such key.
            if (!mEntityCursor.isNull(COLUMN_GROUP_SOURCE_ID)) {
                rValues.put(GroupMembership.GROUP_SOURCE_ID,
                        mEntityCursor.getString(COLUMN_GROUP_SOURCE_ID));
            }

            rValues.put(Data.DATA_VERSION, mEntityCursor.getLong(COLUMN_DATA_VERSION));

            // Null columns are skipped, so a key missing from rValues means the column was null;
            // otherwise the first matching type check decides how the value is copied.
            for (int i = 0; i < DATA_KEYS.length; i++) {
                final int kI = i + COLUMN_DATA1;
                final String k = DATA_KEYS[i];

                if (mEntityCursor.isNull(kI)) {
                    continue;
                }

                if (mEntityCursor.isLong(kI)) {
                    rValues.put(k, mEntityCursor.getLong(kI));
                } else if (mEntityCursor.isFloat(kI)) {
                    rValues.put(k, mEntityCursor.getFloat(kI));
                } else if (mEntityCursor.isString(kI)) {
                    rValues.put(k, mEntityCursor.getString(kI));
                } else if (mEntityCursor.isBlob(kI)) {
                    final byte[] blob = mEntityCursor.getBlob(kI);
                    rValues.put(k, blob);
                    // Only blobs count toward the item's byte size; strings and numbers are not
                    // measured.
                    mREntity.addBytes(blob.length);
                }
            }

            listOfSubValues.add(new RNamedContentValues(Data.CONTENT_URI, rValues));
        } while (mEntityCursor.moveToNext() && id == mEntityCursor.getLong(COLUMN_RAW_CONTACT_ID));

        return mREntity;
    }

    @Override
    public void reset() throws RemoteException {
        if (mIsClosed) {
            throw new RemoteException();
        }
        // Rewinds to the first row so the same results can be iterated again without a new query.
        mEntityCursor.moveToFirst();
    }
}
