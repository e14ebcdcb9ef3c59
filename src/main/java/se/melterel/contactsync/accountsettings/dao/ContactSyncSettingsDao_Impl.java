/*
 * Stores, clears and reads sync settings in the sync_settings table of a Room database. Saving
 * writes all eleven columns with INSERT OR REPLACE, so a row that clashes on a unique key is
 * replaced instead of making the save fail. Deleting clears the whole table through a shared
 * prepared statement. Reading returns the first row as a ContactSyncSettings, or null when the
 * table is empty. Both writes run in their own transaction, and every call first asserts that no
 * suspending transaction is open.
 */
package se.melterel.contactsync.accountsettings.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import se.melterel.contactsync.accountsettings.entities.ContactSyncSettings;

@SuppressWarnings("unchecked")
public final class ContactSyncSettingsDao_Impl implements ContactSyncSettingsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<ContactSyncSettings> __insertionAdapterOfContactSyncSettings;

  /**
   * Shared statement for clearing the table. acquire hands out the compiled statement, which must
   * be given back with release after use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllContactSyncSettings;

  public ContactSyncSettingsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactSyncSettings = new EntityInsertionAdapter<ContactSyncSettings>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes any row that conflicts on a unique or primary key and then inserts
        // the new one, so saving does not fail on a duplicate key.
        return "INSERT OR REPLACE INTO `sync_settings` (`id`,`created`,`last_modified`,`last_synchronized`,`client_anchor`,`user_id`,`password`,`sync_uri`,`auto_sync`,`devinf_sent`,`devinf_received`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Parameters 1 to 8 follow the column order of the INSERT, and each null Long or String is
      // bound as SQL NULL. The last three values are bound with bindLong without a null check.
      @Override
      public void bind(SupportSQLiteStatement stmt, ContactSyncSettings value) {
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
        if (value.getCreated() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getCreated());
        }
        if (value.getLastModified() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getLastModified());
        }
        if (value.getLastSynchronized() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getLastSynchronized());
        }
        if (value.getClientAnchor() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getClientAnchor());
        }
        if (value.getUserId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUserId());
        }
        if (value.getPassword() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getPassword());
        }
        if (value.getSyncURI() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSyncURI());
        }
        stmt.bindLong(9, value.getAutoSync());
        stmt.bindLong(10, value.getDevInfSent());
        stmt.bindLong(11, value.getDevInfReceived());
      }
    };
    this.__preparedStmtOfDeleteAllContactSyncSettings = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM sync_settings";
        return _query;
      }
    };
  }

  /**
   * Returns the row id of the inserted row as reported by insertAndReturnId. The transaction
   * commits only if the insert does not throw.
   */
  @Override
  public Long save(final ContactSyncSettings contactSyncSettings) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final Long _result = __insertionAdapterOfContactSyncSettings.insertAndReturnId(contactSyncSettings);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every settings row. The statement is released in the finally block after
   * endTransaction, so it returns to the shared slot even when the delete throws.
   */
  @Override
  public void deleteAllContactSyncSettings() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllContactSyncSettings.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllContactSyncSettings.release(_stmt);
    }
  }

  @Override
  public ContactSyncSettings getContactSyncSettings() {
    // LIMIT 1 means at most one settings row is read, even if several exist. With no ORDER BY, the
    // query does not determine which row that is.
    final String _sql = "SELECT * FROM sync_settings LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "created");
      final int _cursorIndexOfLastModified = CursorUtil.getColumnIndexOrThrow(_cursor, "last_modified");
      final int _cursorIndexOfLastSynchronized = CursorUtil.getColumnIndexOrThrow(_cursor, "last_synchronized");
      final int _cursorIndexOfClientAnchor = CursorUtil.getColumnIndexOrThrow(_cursor, "client_anchor");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfSyncURI = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_uri");
      final int _cursorIndexOfAutoSync = CursorUtil.getColumnIndexOrThrow(_cursor, "auto_sync");
      final int _cursorIndexOfDevInfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "devinf_sent");
      final int _cursorIndexOfDevInfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "devinf_received");
      final ContactSyncSettings _result;
      if(_cursor.moveToFirst()) {
        final Long _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getLong(_cursorIndexOfId);
        }
        final Long _tmpCreated;
        if (_cursor.isNull(_cursorIndexOfCreated)) {
          _tmpCreated = null;
        } else {
          _tmpCreated = _cursor.getLong(_cursorIndexOfCreated);
        }
        final Long _tmpLastModified;
        if (_cursor.isNull(_cursorIndexOfLastModified)) {
          _tmpLastModified = null;
        } else {
          _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
        }
        final Long _tmpLastSynchronized;
        if (_cursor.isNull(_cursorIndexOfLastSynchronized)) {
          _tmpLastSynchronized = null;
        } else {
          _tmpLastSynchronized = _cursor.getLong(_cursorIndexOfLastSynchronized);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpPassword;
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _tmpPassword = null;
        } else {
          _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
        }
        final String _tmpSyncURI;
        if (_cursor.isNull(_cursorIndexOfSyncURI)) {
          _tmpSyncURI = null;
        } else {
          _tmpSyncURI = _cursor.getString(_cursorIndexOfSyncURI);
        }
        // The constructor takes only the id, the three timestamps, the user id, the password and
        // the sync URI. The client anchor and the three integer values are applied afterwards
        // through setters.
        _result = new ContactSyncSettings(_tmpId,_tmpCreated,_tmpLastModified,_tmpLastSynchronized,_tmpUserId,_tmpPassword,_tmpSyncURI);
        final String _tmpClientAnchor;
        if (_cursor.isNull(_cursorIndexOfClientAnchor)) {
          _tmpClientAnchor = null;
        } else {
          _tmpClientAnchor = _cursor.getString(_cursorIndexOfClientAnchor);
        }
        _result.setClientAnchor(_tmpClientAnchor);
        // These three columns are read without an isNull check, matching how save binds them
        // without one.
        _result.setAutoSync(_cursor.getInt(_cursorIndexOfAutoSync));
        _result.setDevInfSent(_cursor.getInt(_cursorIndexOfDevInfSent));
        _result.setDevInfReceived(_cursor.getInt(_cursorIndexOfDevInfReceived));
      } else {
        // An empty table yields null rather than a default settings object, so callers must handle
        // null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every column maps directly to a Long, an int or a
   * String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
