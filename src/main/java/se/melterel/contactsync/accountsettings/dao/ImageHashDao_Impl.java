/*
 * Stores and reads one image hash per contact in the imagehashes table, through Room. The
 * constructor prepares an insert adapter and two reusable statements, all tied to one database.
 * Each write method binds its arguments, runs inside its own transaction and returns the number of
 * rows touched, except saveImageHash, which returns nothing. getImageHashByContactId maps at most
 * one row back into an ImageHash, or returns null. A null string is bound as SQL NULL, and
 * _contactid = NULL never matches, so a null contact id finds, updates or deletes nothing.
 */
package se.melterel.contactsync.accountsettings.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import se.melterel.contactsync.accountsettings.entities.ImageHash;

@SuppressWarnings("unchecked")
public final class ImageHashDao_Impl implements ImageHashDao {
    /**
     * Database that every statement here compiles against and whose transactions wrap each write.
     */
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<ImageHash> __insertionAdapterOfImageHash;
    private final SharedSQLiteStatement __preparedStmtOfDeleteImageHashByContactId;
    private final SharedSQLiteStatement __preparedStmtOfUpdateImageHashByContactId;

    public ImageHashDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfImageHash = new EntityInsertionAdapter<ImageHash>(__db) {
            public String createQuery() {
                // OR ABORT means a row that breaks a table constraint makes the insert throw. The
                // statement's changes are then undone.
                return "INSERT OR ABORT INTO `imagehashes` (`_contactid`,`_hash`) VALUES (?,?)";
            }

            // Placeholder 1 is _contactid and placeholder 2 is _hash, in the order of the column
            // list above.
            public void bind(SupportSQLiteStatement stmt, ImageHash value) {
                if (value.contactId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.contactId);
                }
                if (value.hash == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.hash);
                }
            }
        };
        // A SharedSQLiteStatement hands out one compiled statement for reuse. Each acquire must be
        // matched by a release so the next caller can reuse it.
        this.__preparedStmtOfDeleteImageHashByContactId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "DELETE FROM imagehashes WHERE _contactid = ?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateImageHashByContactId = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "UPDATE imagehashes SET _hash = ? WHERE _contactid = ?";
                return _query;
            }
        };
    }

    @Override
    public void saveImageHash(final ImageHash imageHash) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfImageHash.insert(imageHash);
            // If insert throws, this line is skipped and endTransaction rolls the transaction
            // back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteImageHashByContactId(final String contactId) {
        __db.assertNotSuspendingTransaction();
        // The statement goes back to the pool in the finally block, even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteImageHashByContactId.acquire();
        int _argIndex = 1;
        if (contactId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, contactId);
        }
        __db.beginTransaction();
        try {
            // Number of rows deleted. This is 0 when no row has this contact id.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteImageHashByContactId.release(_stmt);
        }
    }

    @Override
    public int updateImageHashByContactId(final String contactId, final String hash) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateImageHashByContactId.acquire();
        // The SQL reads SET _hash = ? WHERE _contactid = ?, so the hash binds to index 1 and the
        // contact id to index 2.
        int _argIndex = 1;
        if (hash == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, hash);
        }
        _argIndex = 2;
        if (contactId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, contactId);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateImageHashByContactId.release(_stmt);
        }
    }

    @Override
    public ImageHash getImageHashByContactId(final String contactId) {
        final String _sql = "SELECT * FROM imagehashes WHERE _contactid = ?";
        // Pooled query with one argument. It is returned to the pool after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (contactId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, contactId);
        }
        __db.assertNotSuspendingTransaction();
        // false skips copying the cursor, and null passes no cancellation signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Throws IllegalArgumentException if the result has no column with this name.
            final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "_contactid");
            final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "_hash");
            final ImageHash _result;
            // Only the first row is mapped. With no matching row the method returns null.
            if(_cursor.moveToFirst()) {
                _result = new ImageHash();
                if (_cursor.isNull(_cursorIndexOfContactId)) {
                    _result.contactId = null;
                } else {
                    _result.contactId = _cursor.getString(_cursorIndexOfContactId);
                }
                if (_cursor.isNull(_cursorIndexOfHash)) {
                    _result.hash = null;
                } else {
                    _result.hash = _cursor.getString(_cursorIndexOfHash);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int deleteImageHashByContactIdsNotIn(final Collection<String> contactIds) {
        __db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        // For three ids the SQL becomes DELETE FROM imagehashes WHERE _contactid NOT IN(?,?,?).
        _stringBuilder.append("DELETE FROM imagehashes WHERE _contactid NOT IN(");
        final int _inputSize = contactIds.size();
        // With an empty collection the clause is NOT IN(). SQLite reads NOT IN on an empty list as
        // true, so every row is deleted.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        // A null id in the list makes NOT IN yield NULL for rows that match no other id, so those
        // rows are kept.
        for (String _item : contactIds) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    /**
     * Returns an empty list because every column here is a plain string and needs no type
     * converter.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
