/*
 * STAND-IN for the phone's contacts database: the ContactsContract provider (authority
 * "com.android.contacts"), which Robolectric does not have. It is not part of the app. The tests
 * and the run register it with Robolectric (see register()); it keeps raw contacts, data rows,
 * groups and settings in SQLite and serves only the calls the app makes, with the platform's
 * documented semantics for them:
 * - raw_contacts, raw_contacts/#: query, insert, update, delete. Writes without
 *   caller_is_syncadapter=true set DIRTY=1; every change of a raw contact or its data raises
 *   VERSION. A delete by a sync adapter removes the rows and their data, any other delete only
 *   sets DELETED=1 and DIRTY=1 (and clears CONTACT_ID).
 * - raw_contact_entities, raw_contacts/#/entity: query of raw contacts joined with their data rows
 *   (one row per data row, one row with null data for a raw contact without data).
 * - data: query (with the raw contact's account columns), insert (raw_contact_id and mimetype
 *   required), delete.
 * - groups, settings: query, insert (a settings insert replaces the account's row).
 * - applyBatch runs in one transaction: all operations apply or none.
 * - query refuses a caller without READ_CONTACTS with a SecurityException, as the platform does
 *   (refusedQueries() counts them).
 * Each raw contact is its own aggregate (CONTACT_ID = _ID). Photos are kept as given in DATA15
 * (no scaling, no display photo file, so PHOTO_FILE_ID stays null).
 */
package stubs.contacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;

public class ContactsProvider extends ContentProvider {

    private static final int RAW_CONTACTS = 1, RAW_CONTACT_ID = 2, RAW_CONTACT_ENTITY = 3, RAW_ENTITIES = 4,
            DATA = 5, GROUPS = 6, SETTINGS = 7;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#", RAW_CONTACT_ID);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts/#/entity", RAW_CONTACT_ENTITY);
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contact_entities", RAW_ENTITIES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "groups", GROUPS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "settings", SETTINGS);
    }

    private static final String DATA_COLUMNS = "data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, "
            + "data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT, data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, "
            + "data14 TEXT, data15 TEXT, data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT";
    private static final String DATA_SELECT = "data.mimetype AS mimetype, is_primary, is_super_primary, data_version, "
            + "data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, "
            + "data15, data_sync1, data_sync2, data_sync3, data_sync4, groups.sourceid AS group_sourceid";
    private static final String RAW_SELECT = "raw_contacts.contact_id AS contact_id, raw_contacts.account_name AS "
            + "account_name, raw_contacts.account_type AS account_type, raw_contacts.sourceid AS sourceid, version, "
            + "dirty, sync1, sync2, sync3, sync4";
    private static final String GROUP_JOIN = " LEFT JOIN groups ON (data.mimetype='"
            + ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE + "' AND groups._id=data.data1)";

    private SQLiteOpenHelper mHelper;
    private volatile int mRefusedQueries;

    /** Registers a new instance for "com.android.contacts" with Robolectric and returns it. */
    public static ContactsProvider register() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        return Robolectric.buildContentProvider(ContactsProvider.class).create(info).get();
    }

    /** The number of queries refused for want of READ_CONTACTS. */
    public int refusedQueries() {
        return mRefusedQueries;
    }

    @Override
    public boolean onCreate() {
        mHelper = new SQLiteOpenHelper(getContext(), "contacts2.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, "
                        + "account_name TEXT, account_type TEXT, sourceid TEXT, version INTEGER NOT NULL DEFAULT 1, "
                        + "dirty INTEGER NOT NULL DEFAULT 0, deleted INTEGER NOT NULL DEFAULT 0, "
                        + "starred INTEGER NOT NULL DEFAULT 0, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)");
                db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER NOT NULL, "
                        + "mimetype TEXT NOT NULL, is_primary INTEGER NOT NULL DEFAULT 0, is_super_primary INTEGER "
                        + "NOT NULL DEFAULT 0, data_version INTEGER NOT NULL DEFAULT 0, " + DATA_COLUMNS + ")");
                db.execSQL("CREATE INDEX data_raw_contact_id ON data (raw_contact_id)");
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT, "
                        + "account_type TEXT, sourceid TEXT, title TEXT, notes TEXT, system_id TEXT, "
                        + "group_visible INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE TABLE settings (account_name TEXT, account_type TEXT, "
                        + "ungrouped_visible INTEGER NOT NULL DEFAULT 0, should_sync INTEGER NOT NULL DEFAULT 1)");
                db.execSQL("CREATE VIEW view_data AS SELECT data._id AS _id, raw_contact_id, " + RAW_SELECT + ", "
                        + DATA_SELECT + " FROM data JOIN raw_contacts ON (data.raw_contact_id=raw_contacts._id)"
                        + GROUP_JOIN);
                db.execSQL("CREATE VIEW view_raw_entities AS SELECT raw_contacts._id AS _id, deleted, starred, "
                        + RAW_SELECT + ", data._id AS data_id, " + DATA_SELECT + " FROM raw_contacts LEFT JOIN data "
                        + "ON (data.raw_contact_id=raw_contacts._id)" + GROUP_JOIN);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (getContext().checkCallingOrSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            mRefusedQueries++;
            throw new SecurityException("Permission Denial: reading contacts requires " + Manifest.permission.READ_CONTACTS);
        }
        int match = MATCHER.match(uri);
        String table;
        switch (match) {
            case RAW_CONTACTS: case RAW_CONTACT_ID: table = "raw_contacts"; break;
            case RAW_CONTACT_ENTITY: case RAW_ENTITIES: table = "view_raw_entities"; break;
            case DATA: table = "view_data"; break;
            case GROUPS: table = "groups"; break;
            case SETTINGS: table = "settings"; break;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if (match == RAW_CONTACT_ID || match == RAW_CONTACT_ENTITY) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getPathSegments().get(1)});
        }
        return mHelper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        boolean syncAdapter = isSyncAdapter(uri);
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                values = new ContentValues(values);
                if (!syncAdapter) {
                    values.put("dirty", 1);
                }
                id = db.insertOrThrow("raw_contacts", null, values);
                db.execSQL("UPDATE raw_contacts SET contact_id=_id WHERE _id=?", new Object[] {id});
                break;
            case DATA:
                if (values.getAsLong("raw_contact_id") == null || values.getAsString("mimetype") == null) {
                    throw new IllegalArgumentException("raw_contact_id and mimetype are required");
                }
                id = db.insertOrThrow("data", null, values);
                changed(db, values.getAsLong("raw_contact_id"), syncAdapter);
                break;
            case GROUPS:
                id = db.insertOrThrow("groups", null, values);
                break;
            case SETTINGS:
                String[] account = {values.getAsString("account_name"), values.getAsString("account_type")};
                if (db.update("settings", values, "account_name=? AND account_type=?", account) > 0) {
                    return uri;
                }
                id = db.insertOrThrow("settings", null, values);
                break;
            default:
                throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = MATCHER.match(uri);
        if (match != RAW_CONTACTS && match != RAW_CONTACT_ID) {
            throw new UnsupportedOperationException("Update not supported on " + uri);
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        long[] ids = rawContactIds(db, uri, selection, selectionArgs);
        for (long id : ids) {
            db.update("raw_contacts", values, "_id=?", new String[] {String.valueOf(id)});
            changed(db, id, isSyncAdapter(uri));
        }
        return ids.length;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        boolean syncAdapter = isSyncAdapter(uri);
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
            case RAW_CONTACT_ID:
                long[] ids = rawContactIds(db, uri, selection, selectionArgs);
                for (long id : ids) {
                    String[] arg = {String.valueOf(id)};
                    if (syncAdapter) {
                        db.delete("data", "raw_contact_id=?", arg);
                        db.delete("raw_contacts", "_id=?", arg);
                    } else {
                        db.execSQL("UPDATE raw_contacts SET deleted=1, contact_id=NULL WHERE _id=?", arg);
                        changed(db, id, false);
                    }
                }
                return ids.length;
            case DATA:
                int count = 0;
                try (Cursor c = db.query("view_data", new String[] {"_id", "raw_contact_id"}, selection, selectionArgs,
                        null, null, null)) {
                    while (c.moveToNext()) {
                        count += db.delete("data", "_id=?", new String[] {c.getString(0)});
                        changed(db, c.getLong(1), syncAdapter);
                    }
                }
                return count;
            default:
                throw new UnsupportedOperationException("Delete not supported on " + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Ids of the raw contacts a raw_contacts or raw_contacts/# URI with a selection stands for. */
    private static long[] rawContactIds(SQLiteDatabase db, Uri uri, String selection, String[] selectionArgs) {
        if (MATCHER.match(uri) == RAW_CONTACT_ID) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] {uri.getLastPathSegment()});
        }
        try (Cursor c = db.query("raw_contacts", new String[] {"_id"}, selection, selectionArgs, null, null, null)) {
            long[] ids = new long[c.getCount()];
            for (int i = 0; c.moveToNext(); i++) {
                ids[i] = c.getLong(0);
            }
            return ids;
        }
    }

    /** A raw contact or its data changed: VERSION goes up, and DIRTY is set unless a sync adapter wrote. */
    private static void changed(SQLiteDatabase db, long rawContactId, boolean syncAdapter) {
        db.execSQL("UPDATE raw_contacts SET version=version+1" + (syncAdapter ? "" : ", dirty=1") + " WHERE _id=?",
                new Object[] {rawContactId});
    }

    private static boolean isSyncAdapter(Uri uri) {
        String value = uri.getQueryParameter(ContactsContract.CALLER_IS_SYNCADAPTER);
        return value != null && !"false".equalsIgnoreCase(value) && !"0".equals(value);
    }
}
