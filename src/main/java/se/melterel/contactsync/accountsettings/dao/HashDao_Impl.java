/*
 * Stores and queries rows of the hash table through a Room database, where each row links a
 * numeric path to a hash string, a numeric mark and a sub-database name, plus three integer
 * columns that only the readers touch. The constructor prepares one reusable statement per write
 * method. Each write method acquires its statement, binds arguments by placeholder position, runs
 * it in a transaction of its own and releases it in a finally block. Read methods build a pooled
 * query per call, map cursor rows to Hash objects by column name, and close the cursor and release
 * the query in a finally block. Together the mark operations let a caller write rows under one
 * mark, relabel a mark within a sub-database and delete rows outside a mark.
 */
package se.melterel.contactsync.accountsettings.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import se.melterel.contactsync.accountsettings.entities.Hash;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HashDao_Impl implements HashDao {
  // The database every statement and query runs against; it also supplies the transactions and the
  // check that no suspending transaction is open.
  private final RoomDatabase __db;

  // Deletes, within one sub-database, every row whose mark differs from the bound one. A null mark
  // deletes nothing because a comparison with NULL is never true in SQLite, and rows whose own
  // mark is NULL are kept for the same reason.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHashByNotMarkAndSub;

  // Deletes rows whose mark differs from the bound mark but whose path also appears on a row
  // carrying that mark in the given sub-database. The outer condition has no _sub filter, so
  // matching rows of other sub-databases are removed too. Example: if sub A holds path 5 with mark
  // 2, binding mark 2 and sub A removes path 5 rows with mark 1 from every sub-database.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHashByNotMarkAndSubUsingPath;

  // Removes only rows matching path, mark and sub-database exactly; any null argument matches
  // nothing.
  private final SharedSQLiteStatement __preparedStmtOfDeleteHashByPathAndMarkAndSub;

  // Writes only four columns, so _id, _recv, _sent and _delete get whatever the table declares for
  // them.
  private final SharedSQLiteStatement __preparedStmtOfInsertHash;

  // Writes mark -1 with no hash. With OR REPLACE, a row that would break a unique constraint of
  // the table is deleted first and this one is inserted in its place.
  private final SharedSQLiteStatement __preparedStmtOfMarkHashAsDeleted;

  // Relabels a mark within one sub-database. The SQL takes the new mark first, which is why the
  // method binds its last parameter at position 1.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMarkByMarkAndSub;

  // Each statement's text comes from createQuery. SharedSQLiteStatement compiles it on acquire and
  // hands back the same compiled statement on later calls unless another caller still holds it.
  public HashDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__preparedStmtOfDeleteHashByNotMarkAndSub = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hash WHERE _mark != ? AND _sub = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHashByNotMarkAndSubUsingPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hash WHERE _mark != ? AND _path IN (SELECT _path FROM hash WHERE _mark = ? AND _sub = ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteHashByPathAndMarkAndSub = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hash WHERE _path = ? AND _mark = ? AND _sub = ?";
        return _query;
      }
    };
    this.__preparedStmtOfInsertHash = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT INTO hash (_path, _hash, _mark, _sub) VALUES(?, ?, ?, ?)";
        return _query;
      }
    };
    this.__preparedStmtOfMarkHashAsDeleted = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "INSERT OR REPLACE INTO hash (_path, _mark, _sub) VALUES(?, -1, ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMarkByMarkAndSub = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE hash SET _mark = ? WHERE _mark = ? AND _sub = ?";
        return _query;
      }
    };
  }

  @Override
  public int deleteHashByNotMarkAndSub(final Long mark, final String subDatabase) {
    // Room throws here if a coroutine-based transaction is open, since this blocking call would
    // run outside it.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHashByNotMarkAndSub.acquire();
    // Positions follow the placeholders in the SQL: position 1 is the mark compared with !=, and
    // position 2 is the sub-database.
    int _argIndex = 1;
    if (mark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, mark);
    }
    _argIndex = 2;
    if (subDatabase == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subDatabase);
    }
    // setTransactionSuccessful is reached only when the delete returns, so endTransaction commits
    // in that case and rolls back if the delete threw.
    __db.beginTransaction();
    try {
      // Number of rows the delete removed; 0 when nothing matched.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in finally lets the next call reuse the compiled statement even after a failure.
      __preparedStmtOfDeleteHashByNotMarkAndSub.release(_stmt);
    }
  }

  @Override
  public int deleteHashByNotMarkAndSubUsingPath(final Long mark, final String subDatabase) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHashByNotMarkAndSubUsingPath.acquire();
    // The mark is bound twice because the SQL uses it both in the outer != test and in the
    // subquery's = test.
    int _argIndex = 1;
    if (mark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, mark);
    }
    // Position 2 is the subquery's mark and position 3 its sub-database, which limits only which
    // paths are chosen.
    _argIndex = 2;
    if (mark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, mark);
    }
    _argIndex = 3;
    if (subDatabase == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subDatabase);
    }
    __db.beginTransaction();
    try {
      // Counts deleted rows across all sub-databases, not only the one bound.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHashByNotMarkAndSubUsingPath.release(_stmt);
    }
  }

  @Override
  public int deleteHashByPathAndMarkAndSub(final Long path, final Long mark,
      final String subDatabase) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteHashByPathAndMarkAndSub.acquire();
    // The three bindings match _path, _mark and _sub in that order; swapping them would delete the
    // wrong rows or none.
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, path);
    }
    _argIndex = 2;
    if (mark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, mark);
    }
    _argIndex = 3;
    if (subDatabase == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subDatabase);
    }
    __db.beginTransaction();
    try {
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteHashByPathAndMarkAndSub.release(_stmt);
    }
  }

  @Override
  public Long insertHash(final Long path, final String hash, final Long mark,
      final String subDatabase) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfInsertHash.acquire();
    // Binding order matches the column list (_path, _hash, _mark, _sub), and null arguments are
    // stored as SQL NULL rather than rejected.
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, path);
    }
    _argIndex = 2;
    if (hash == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, hash);
    }
    _argIndex = 3;
    if (mark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, mark);
    }
    _argIndex = 4;
    if (subDatabase == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subDatabase);
    }
    __db.beginTransaction();
    try {
      // executeInsert returns the new row id, or -1 if the insert failed; it is boxed into a Long,
      // so the result is never null.
      final Long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfInsertHash.release(_stmt);
    }
  }

  @Override
  public Long markHashAsDeleted(final Long path, final String subDatabase) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfMarkHashAsDeleted.acquire();
    int _argIndex = 1;
    if (path == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, path);
    }
    _argIndex = 2;
    if (subDatabase == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subDatabase);
    }
    __db.beginTransaction();
    try {
      // The returned value is the SQLite row id of the written row, or -1 on failure.
      final Long _result = _stmt.executeInsert();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfMarkHashAsDeleted.release(_stmt);
    }
  }

  @Override
  public int updateMarkByMarkAndSub(final Long oldMark, final String subDatabase,
      final Long newMark) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMarkByMarkAndSub.acquire();
    // newMark goes first because the SET clause precedes the WHERE clause. Example: oldMark 3, sub
    // "A" and newMark 4 bind 4, 3, "A" and turn every mark-3 row of A into mark 4.
    int _argIndex = 1;
    if (newMark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, newMark);
    }
    _argIndex = 2;
    if (oldMark == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, oldMark);
    }
    _argIndex = 3;
    if (subDatabase == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, subDatabase);
    }
    __db.beginTransaction();
    try {
      // Returns how many rows were relabelled; 0 when no row had the old mark.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMarkByMarkAndSub.release(_stmt);
    }
  }

  // Reads every row of every sub-database, in no guaranteed order since the SQL has no ORDER BY.
  @Override
  public List<Hash> getAllHashed() {
    final String _sql = "SELECT * from hash";
    // The query object comes from a pool keyed by argument count (0 here) and must go back through
    // release, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false flag asks Room not to copy the cursor into memory, and null passes no cancellation
    // signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop. getColumnIndexOrThrow throws
      // if a column is absent from the result, so a renamed column fails here rather than reading
      // the wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_path");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "_hash");
      final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "_mark");
      final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "_recv");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "_sent");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "_delete");
      final int _cursorIndexOfSubDatabase = CursorUtil.getColumnIndexOrThrow(_cursor, "_sub");
      // Sized to the row count so the list does not grow during the loop.
      final List<Hash> _result = new ArrayList<Hash>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getLong(_cursorIndexOfPath);
        }
        // Hash takes its path through the constructor; every other field is assigned directly.
        final Hash _item = new Hash(_tmpPath);
        // Each nullable column is checked with isNull first, because getLong and getInt would
        // return 0 for a NULL instead of null.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item.hash = null;
        } else {
          _item.hash = _cursor.getString(_cursorIndexOfHash);
        }
        if (_cursor.isNull(_cursorIndexOfMark)) {
          _item.mark = null;
        } else {
          _item.mark = _cursor.getLong(_cursorIndexOfMark);
        }
        if (_cursor.isNull(_cursorIndexOfReceived)) {
          _item.received = null;
        } else {
          _item.received = _cursor.getInt(_cursorIndexOfReceived);
        }
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _item.sent = null;
        } else {
          _item.sent = _cursor.getInt(_cursorIndexOfSent);
        }
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _item.deleted = null;
        } else {
          _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        }
        if (_cursor.isNull(_cursorIndexOfSubDatabase)) {
          _item.subDatabase = null;
        } else {
          _item.subDatabase = _cursor.getString(_cursorIndexOfSubDatabase);
        }
        _result.add(_item);
      }
      // An empty table yields an empty list, never null.
      return _result;
    } finally {
      // Closing the cursor and releasing the query here frees them even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the rows carrying one mark in one sub-database, sorted by path ascending; a null
  // argument returns an empty list.
  @Override
  public List<Hash> getHashByMarkAndSub(final Long mark, final String subDatabase) {
    final String _sql = "SELECT * FROM hash WHERE _mark = ? AND _sub = ? ORDER BY _path";
    // Two placeholders: the mark at position 1 and the sub-database at position 2.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (mark == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, mark);
    }
    _argIndex = 2;
    if (subDatabase == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subDatabase);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_path");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "_hash");
      final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "_mark");
      final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "_recv");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "_sent");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "_delete");
      final int _cursorIndexOfSubDatabase = CursorUtil.getColumnIndexOrThrow(_cursor, "_sub");
      final List<Hash> _result = new ArrayList<Hash>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getLong(_cursorIndexOfPath);
        }
        final Hash _item = new Hash(_tmpPath);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item.hash = null;
        } else {
          _item.hash = _cursor.getString(_cursorIndexOfHash);
        }
        if (_cursor.isNull(_cursorIndexOfMark)) {
          _item.mark = null;
        } else {
          _item.mark = _cursor.getLong(_cursorIndexOfMark);
        }
        if (_cursor.isNull(_cursorIndexOfReceived)) {
          _item.received = null;
        } else {
          _item.received = _cursor.getInt(_cursorIndexOfReceived);
        }
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _item.sent = null;
        } else {
          _item.sent = _cursor.getInt(_cursorIndexOfSent);
        }
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _item.deleted = null;
        } else {
          _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        }
        if (_cursor.isNull(_cursorIndexOfSubDatabase)) {
          _item.subDatabase = null;
        } else {
          _item.subDatabase = _cursor.getString(_cursorIndexOfSubDatabase);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up by path and mark across every sub-database at once. With several matches the first
  // row's hash is returned, and which row comes first is not fixed since there is no ORDER BY.
  @Override
  public String getHashByPathAndMark(final Long path, final Long mark) {
    final String _sql = "SELECT _hash FROM hash WHERE _path = ? AND _mark = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (path == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, path);
    }
    _argIndex = 2;
    if (mark == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, mark);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if (_cursor.moveToFirst()) {
        // Index 0 is the only selected column, _hash.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        // No match and a stored NULL hash both return null, so callers cannot tell them apart.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all rows of one sub-database sorted by path, regardless of mark.
  @Override
  public List<Hash> getHashBySub(final String subDatabase) {
    final String _sql = "SELECT * FROM hash WHERE _sub = ? ORDER BY _path";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (subDatabase == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, subDatabase);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_path");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "_hash");
      final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "_mark");
      final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "_recv");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "_sent");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "_delete");
      final int _cursorIndexOfSubDatabase = CursorUtil.getColumnIndexOrThrow(_cursor, "_sub");
      final List<Hash> _result = new ArrayList<Hash>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Long _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getLong(_cursorIndexOfPath);
        }
        final Hash _item = new Hash(_tmpPath);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _item.id = null;
        } else {
          _item.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _item.hash = null;
        } else {
          _item.hash = _cursor.getString(_cursorIndexOfHash);
        }
        if (_cursor.isNull(_cursorIndexOfMark)) {
          _item.mark = null;
        } else {
          _item.mark = _cursor.getLong(_cursorIndexOfMark);
        }
        if (_cursor.isNull(_cursorIndexOfReceived)) {
          _item.received = null;
        } else {
          _item.received = _cursor.getInt(_cursorIndexOfReceived);
        }
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _item.sent = null;
        } else {
          _item.sent = _cursor.getInt(_cursorIndexOfSent);
        }
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _item.deleted = null;
        } else {
          _item.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        }
        if (_cursor.isNull(_cursorIndexOfSubDatabase)) {
          _item.subDatabase = null;
        } else {
          _item.subDatabase = _cursor.getString(_cursorIndexOfSubDatabase);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up one row by _id; returns null when no row has that id or when id is null.
  @Override
  public Hash getHashById(final Long id) {
    final String _sql = "SELECT * FROM hash WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "_path");
      final int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "_hash");
      final int _cursorIndexOfMark = CursorUtil.getColumnIndexOrThrow(_cursor, "_mark");
      final int _cursorIndexOfReceived = CursorUtil.getColumnIndexOrThrow(_cursor, "_recv");
      final int _cursorIndexOfSent = CursorUtil.getColumnIndexOrThrow(_cursor, "_sent");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "_delete");
      final int _cursorIndexOfSubDatabase = CursorUtil.getColumnIndexOrThrow(_cursor, "_sub");
      final Hash _result;
      // Only the first row is read; any further rows with the same id are ignored.
      if (_cursor.moveToFirst()) {
        final Long _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getLong(_cursorIndexOfPath);
        }
        _result = new Hash(_tmpPath);
        if (_cursor.isNull(_cursorIndexOfId)) {
          _result.id = null;
        } else {
          _result.id = _cursor.getLong(_cursorIndexOfId);
        }
        if (_cursor.isNull(_cursorIndexOfHash)) {
          _result.hash = null;
        } else {
          _result.hash = _cursor.getString(_cursorIndexOfHash);
        }
        if (_cursor.isNull(_cursorIndexOfMark)) {
          _result.mark = null;
        } else {
          _result.mark = _cursor.getLong(_cursorIndexOfMark);
        }
        if (_cursor.isNull(_cursorIndexOfReceived)) {
          _result.received = null;
        } else {
          _result.received = _cursor.getInt(_cursorIndexOfReceived);
        }
        if (_cursor.isNull(_cursorIndexOfSent)) {
          _result.sent = null;
        } else {
          _result.sent = _cursor.getInt(_cursorIndexOfSent);
        }
        if (_cursor.isNull(_cursorIndexOfDeleted)) {
          _result.deleted = null;
        } else {
          _result.deleted = _cursor.getInt(_cursorIndexOfDeleted);
        }
        if (_cursor.isNull(_cursorIndexOfSubDatabase)) {
          _result.subDatabase = null;
        } else {
          _result.subDatabase = _cursor.getString(_cursorIndexOfSubDatabase);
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

  // The list is empty because every column maps to Long, Integer or String, which need no type
  // converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
