/*
 * Implements the contact-mapping operations on a Room database table, contactmappings, which has
 * four text columns: account name, account type, contact id and _genid. Inserts go through an
 * insertion adapter that is built once in the constructor, and each insert runs inside a
 * transaction. Reads acquire a pooled query, walk a cursor and copy each column into a new
 * ContactMapping, turning SQL NULL into a null field. Every method first asserts that no
 * suspending transaction is open. Each read closes its cursor and releases its pooled query in a
 * finally block, so a failing read does not leak them.
 */
package se.melterel.contactsync.accountsettings.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import se.melterel.contactsync.accountsettings.entities.ContactMapping;

@SuppressWarnings("unchecked")
public final class ContactMappingDao_Impl implements ContactMappingDao {
  /**
   * Database that every query and transaction in this class runs against; it is supplied by the
   * caller and never replaced.
   */
  private final RoomDatabase __db;

  /**
   * Created once per instance so that every saveContactMapping call reuses the same prepared
   * INSERT.
   */
  private final EntityInsertionAdapter<ContactMapping> __insertionAdapterOfContactMapping;

  public ContactMappingDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfContactMapping = new EntityInsertionAdapter<ContactMapping>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes any constraint violation fail the statement and throw, rather than
        // replacing or skipping the row.
        return "INSERT OR ABORT INTO `contactmappings` (`_accountname`,`_accounttype`,`_contactid`,`_genid`) VALUES (?,?,?,?)";
      }

      // Parameter positions 1 to 4 follow the column order in the INSERT. A null field is bound
      // explicitly as SQL NULL rather than being passed to bindString.
      @Override
      public void bind(SupportSQLiteStatement stmt, ContactMapping value) {
        if (value.accountName == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.accountName);
        }
        if (value.accountType == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.accountType);
        }
        if (value.contactId == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.contactId);
        }
        if (value.genId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.genId);
        }
      }
    };
  }

  /**
   * Inserts one row inside its own transaction. setTransactionSuccessful is reached only if the
   * insert does not throw, so endTransaction commits on success and rolls back on failure.
   */
  @Override
  public void saveContactMapping(final ContactMapping contactMapping) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfContactMapping.insert(contactMapping);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts only the rows whose _contactid is not NULL, because COUNT of a column skips NULLs. For
   * example, three rows with one NULL contact id give 2.
   */
  @Override
  public int count() {
    final String _sql = "SELECT COUNT(_contactid) FROM contactmappings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate with no GROUP BY yields exactly one row, so the 0 branch only guards against
      // an empty cursor.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row as a new ContactMapping in cursor order. An empty table gives an empty list,
   * never null.
   */
  @Override
  public List<ContactMapping> getAllContactMappings() {
    final String _sql = "SELECT * from contactmappings";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once, before the loop, so the mapping does not depend
      // on the column order of SELECT *. A missing column throws.
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "_accountname");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "_accounttype");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "_contactid");
      final int _cursorIndexOfGenId = CursorUtil.getColumnIndexOrThrow(_cursor, "_genid");
      // The list is presized to the cursor's row count so it does not need to grow while being
      // filled.
      final List<ContactMapping> _result = new ArrayList<ContactMapping>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ContactMapping _item;
        _item = new ContactMapping();
        if (_cursor.isNull(_cursorIndexOfAccountName)) {
          _item.accountName = null;
        } else {
          _item.accountName = _cursor.getString(_cursorIndexOfAccountName);
        }
        if (_cursor.isNull(_cursorIndexOfAccountType)) {
          _item.accountType = null;
        } else {
          _item.accountType = _cursor.getString(_cursorIndexOfAccountType);
        }
        if (_cursor.isNull(_cursorIndexOfContactId)) {
          _item.contactId = null;
        } else {
          _item.contactId = _cursor.getString(_cursorIndexOfContactId);
        }
        if (_cursor.isNull(_cursorIndexOfGenId)) {
          _item.genId = null;
        } else {
          _item.genId = _cursor.getString(_cursorIndexOfGenId);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose _contactid equals the argument, or null if no row matches. A null
   * argument binds NULL, which never compares equal in SQL, so the result is null.
   */
  @Override
  public ContactMapping getContactMappingByContactId(final String contact_id) {
    final String _sql = "SELECT * FROM contactmappings WHERE _contactid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (contact_id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, contact_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "_accountname");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "_accounttype");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "_contactid");
      final int _cursorIndexOfGenId = CursorUtil.getColumnIndexOrThrow(_cursor, "_genid");
      final ContactMapping _result;
      // Only the first matching row is read. If several rows share a contact id, the query does
      // not determine which one comes back.
      if(_cursor.moveToFirst()) {
        _result = new ContactMapping();
        if (_cursor.isNull(_cursorIndexOfAccountName)) {
          _result.accountName = null;
        } else {
          _result.accountName = _cursor.getString(_cursorIndexOfAccountName);
        }
        if (_cursor.isNull(_cursorIndexOfAccountType)) {
          _result.accountType = null;
        } else {
          _result.accountType = _cursor.getString(_cursorIndexOfAccountType);
        }
        if (_cursor.isNull(_cursorIndexOfContactId)) {
          _result.contactId = null;
        } else {
          _result.contactId = _cursor.getString(_cursorIndexOfContactId);
        }
        if (_cursor.isNull(_cursorIndexOfGenId)) {
          _result.genId = null;
        } else {
          _result.genId = _cursor.getString(_cursorIndexOfGenId);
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

  /**
   * Performs the same lookup as getContactMappingByContactId but keyed on _genid. It returns null
   * when no row matches or when genId is null.
   */
  @Override
  public ContactMapping getContactMappingByGeneratedId(final String genId) {
    final String _sql = "SELECT * FROM contactmappings WHERE _genid = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (genId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, genId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfAccountName = CursorUtil.getColumnIndexOrThrow(_cursor, "_accountname");
      final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "_accounttype");
      final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "_contactid");
      final int _cursorIndexOfGenId = CursorUtil.getColumnIndexOrThrow(_cursor, "_genid");
      final ContactMapping _result;
      if(_cursor.moveToFirst()) {
        _result = new ContactMapping();
        if (_cursor.isNull(_cursorIndexOfAccountName)) {
          _result.accountName = null;
        } else {
          _result.accountName = _cursor.getString(_cursorIndexOfAccountName);
        }
        if (_cursor.isNull(_cursorIndexOfAccountType)) {
          _result.accountType = null;
        } else {
          _result.accountType = _cursor.getString(_cursorIndexOfAccountType);
        }
        if (_cursor.isNull(_cursorIndexOfContactId)) {
          _result.contactId = null;
        } else {
          _result.contactId = _cursor.getString(_cursorIndexOfContactId);
        }
        if (_cursor.isNull(_cursorIndexOfGenId)) {
          _result.genId = null;
        } else {
          _result.genId = _cursor.getString(_cursorIndexOfGenId);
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

  /**
   * Builds an IN list with one placeholder per id, binds the ids in iteration order, and deletes
   * inside a transaction. It returns the number of rows removed. For ids a and b, the SQL becomes
   * DELETE FROM contactmappings WHERE _contactid in (?,?).
   */
  @Override
  public int deleteByContactIDs(final Collection<String> contactIDs) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM contactmappings WHERE _contactid in (");
    // A null collection throws NullPointerException here, before any SQL is compiled.
    final int _inputSize = contactIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : contactIDs) {
      // A null id binds NULL. NULL never matches inside IN, so that entry removes nothing.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // The statement is compiled outside the transaction but executed inside it, so the delete
      // commits only when executeUpdateDelete returns normally.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * No type converters are needed, because every column maps directly to a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
