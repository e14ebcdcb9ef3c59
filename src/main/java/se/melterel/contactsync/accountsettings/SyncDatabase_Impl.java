/*
 * Implements the Room database over four tables (contact mappings, hash records, image hashes and
 * sync settings) and hands out one DAO per table. createOpenHelper wires a RoomOpenHelper delegate
 * whose callbacks create, drop, check and open the database. onOpen stores the open database and
 * starts invalidation tracking for the same four tables that createInvalidationTracker lists. The
 * DAO getters build each DAO lazily on this shared instance, at most once. clearAllTables empties
 * every table in one transaction and then compacts the file.
 */
package se.melterel.contactsync.accountsettings;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;
import se.melterel.contactsync.accountsettings.dao.ContactMappingDao_Impl;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao_Impl;
import se.melterel.contactsync.accountsettings.dao.HashDao;
import se.melterel.contactsync.accountsettings.dao.HashDao_Impl;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class SyncDatabase_Impl extends SyncDatabase {
  // This field and the three below stay null until their getter first runs; volatile lets the
  // unlocked null check in each getter safely see an object another thread finished building.
  private volatile ContactMappingDao _contactMappingDao;

  private volatile HashDao _hashDao;

  private volatile ImageHashDao _imageHashDao;

  private volatile ContactSyncSettingsDao _contactSyncSettingsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The delegate carries the schema version, and the two hash strings after it are the identity
    // hashes that RoomOpenHelper compares with the one stored on disk to decide whether to create,
    // check or migrate.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(34) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Columns and keys here must match onValidateSchema exactly or opening fails; the
        // composite key makes a row unique per (_contactid, _genid), so one contact can have
        // several _genid rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `contactmappings` (`_accountname` TEXT NOT NULL, `_accounttype` TEXT NOT NULL, `_contactid` TEXT NOT NULL, `_genid` TEXT NOT NULL, PRIMARY KEY(`_contactid`, `_genid`))");
        // AUTOINCREMENT keeps deleted _id values from being reused; the three flag columns default
        // to 0, and _sub defaults to the text 'null', not SQL NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `hash` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `_path` INTEGER NOT NULL, `_hash` TEXT, `_mark` INTEGER, `_recv` INTEGER DEFAULT 0, `_sent` INTEGER DEFAULT 0, `_delete` INTEGER DEFAULT 0, `_sub` TEXT DEFAULT 'null')");
        // Keyed on _contactid alone, so each contact holds at most one image hash and a second
        // insert for it conflicts.
        db.execSQL("CREATE TABLE IF NOT EXISTS `imagehashes` (`_contactid` TEXT NOT NULL, `_hash` TEXT NOT NULL, PRIMARY KEY(`_contactid`))");
        // When an insert omits them, auto_sync gets 1 and both devinf flags get 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sync_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `created` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, `last_synchronized` INTEGER NOT NULL, `client_anchor` TEXT, `user_id` TEXT NOT NULL, `password` TEXT NOT NULL, `sync_uri` TEXT NOT NULL, `auto_sync` INTEGER NOT NULL DEFAULT 1, `devinf_sent` INTEGER NOT NULL DEFAULT 0, `devinf_received` INTEGER NOT NULL DEFAULT 0)");
        // A second settings row with an existing user_id fails on insert instead of adding a
        // duplicate.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_settings_user_id` ON `sync_settings` (`user_id`)");
        // Room reads identity_hash from this table on later opens to detect a schema change;
        // INSERT OR REPLACE with a fixed id keeps it a single row.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '177c93e71a797592c512ba26a4740cbe')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Runs only on destructive migration: data in all four tables is lost, and each registered
        // callback is then told.
        db.execSQL("DROP TABLE IF EXISTS `contactmappings`");
        db.execSQL("DROP TABLE IF EXISTS `hash`");
        db.execSQL("DROP TABLE IF EXISTS `imagehashes`");
        db.execSQL("DROP TABLE IF EXISTS `sync_settings`");
        // Guarded because mCallbacks may be null.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        // Only forwards creation to each registered callback; the tables themselves are made in
        // createAllTables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Set before invalidation tracking starts and before callbacks run, since both work
        // against the open database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes full-text-search sync triggers before a migration runs.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // Rebuilds the expected TableInfo for each table and compares it with what TableInfo.read
      // finds on disk, returning at the first mismatch with both descriptions and the entity
      // class. Column arguments are name, type, not-null, primary key position (0 when outside the
      // key) and default text.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsContactmappings = new HashMap<String, TableInfo.Column>(4);
        _columnsContactmappings.put("_accountname", new TableInfo.Column("_accountname", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactmappings.put("_accounttype", new TableInfo.Column("_accounttype", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Positions 1 for _contactid and 2 for _genid mirror the order in PRIMARY KEY(_contactid,
        // _genid).
        _columnsContactmappings.put("_contactid", new TableInfo.Column("_contactid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContactmappings.put("_genid", new TableInfo.Column("_genid", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContactmappings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContactmappings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContactmappings = new TableInfo("contactmappings", _columnsContactmappings, _foreignKeysContactmappings, _indicesContactmappings);
        final TableInfo _existingContactmappings = TableInfo.read(db, "contactmappings");
        if (! _infoContactmappings.equals(_existingContactmappings)) {
          return new RoomOpenHelper.ValidationResult(false, "contactmappings(se.melterel.contactsync.accountsettings.entities.ContactMapping).\n"
                  + " Expected:\n" + _infoContactmappings + "\n"
                  + " Found:\n" + _existingContactmappings);
        }
        final HashMap<String, TableInfo.Column> _columnsHash = new HashMap<String, TableInfo.Column>(8);
        // Not-null is false even for the key, matching the INTEGER PRIMARY KEY declaration that
        // has no NOT NULL.
        _columnsHash.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHash.put("_path", new TableInfo.Column("_path", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHash.put("_hash", new TableInfo.Column("_hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHash.put("_mark", new TableInfo.Column("_mark", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Defaults are compared as SQL text, so "0" must match DEFAULT 0 in the CREATE statement.
        _columnsHash.put("_recv", new TableInfo.Column("_recv", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsHash.put("_sent", new TableInfo.Column("_sent", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsHash.put("_delete", new TableInfo.Column("_delete", "INTEGER", false, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // The quotes belong to the default text: '''null''' matches DEFAULT 'null', and dropping
        // them would fail validation.
        _columnsHash.put("_sub", new TableInfo.Column("_sub", "TEXT", false, 0, "'null'", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHash = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHash = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHash = new TableInfo("hash", _columnsHash, _foreignKeysHash, _indicesHash);
        final TableInfo _existingHash = TableInfo.read(db, "hash");
        if (! _infoHash.equals(_existingHash)) {
          return new RoomOpenHelper.ValidationResult(false, "hash(se.melterel.contactsync.accountsettings.entities.Hash).\n"
                  + " Expected:\n" + _infoHash + "\n"
                  + " Found:\n" + _existingHash);
        }
        final HashMap<String, TableInfo.Column> _columnsImagehashes = new HashMap<String, TableInfo.Column>(2);
        _columnsImagehashes.put("_contactid", new TableInfo.Column("_contactid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsImagehashes.put("_hash", new TableInfo.Column("_hash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysImagehashes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesImagehashes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoImagehashes = new TableInfo("imagehashes", _columnsImagehashes, _foreignKeysImagehashes, _indicesImagehashes);
        final TableInfo _existingImagehashes = TableInfo.read(db, "imagehashes");
        if (! _infoImagehashes.equals(_existingImagehashes)) {
          return new RoomOpenHelper.ValidationResult(false, "imagehashes(se.melterel.contactsync.accountsettings.entities.ImageHash).\n"
                  + " Expected:\n" + _infoImagehashes + "\n"
                  + " Found:\n" + _existingImagehashes);
        }
        final HashMap<String, TableInfo.Column> _columnsSyncSettings = new HashMap<String, TableInfo.Column>(11);
        _columnsSyncSettings.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("created", new TableInfo.Column("created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("last_synchronized", new TableInfo.Column("last_synchronized", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("client_anchor", new TableInfo.Column("client_anchor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("sync_uri", new TableInfo.Column("sync_uri", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("auto_sync", new TableInfo.Column("auto_sync", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("devinf_sent", new TableInfo.Column("devinf_sent", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsSyncSettings.put("devinf_received", new TableInfo.Column("devinf_received", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSyncSettings = new HashSet<TableInfo.ForeignKey>(0);
        // This table alone expects an index; any other index on disk, or a missing one, is a
        // mismatch.
        final HashSet<TableInfo.Index> _indicesSyncSettings = new HashSet<TableInfo.Index>(1);
        // Expected index: unique, on user_id ascending, matching the CREATE UNIQUE INDEX
        // statement.
        _indicesSyncSettings.add(new TableInfo.Index("index_sync_settings_user_id", true, Arrays.asList("user_id"), Arrays.asList("ASC")));
        final TableInfo _infoSyncSettings = new TableInfo("sync_settings", _columnsSyncSettings, _foreignKeysSyncSettings, _indicesSyncSettings);
        final TableInfo _existingSyncSettings = TableInfo.read(db, "sync_settings");
        if (! _infoSyncSettings.equals(_existingSyncSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "sync_settings(se.melterel.contactsync.accountsettings.entities.ContactSyncSettings).\n"
                  + " Expected:\n" + _infoSyncSettings + "\n"
                  + " Found:\n" + _existingSyncSettings);
        }
        // Reached only when all four tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "177c93e71a797592c512ba26a4740cbe", "f15a728666f93c664964edfe27bd4cec");
    // The helper opens the file named in the configuration and is built by the configured factory,
    // so the Room callback above drives create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views exist, so both maps are empty and observers are notified only for
    // the four listed tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "contactmappings","hash","imagehashes","sync_settings");
  }

  @Override
  public void clearAllTables() {
    // Rejects main-thread calls, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or none do; no foreign keys are declared, so their order
      // does not matter.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `contactmappings`");
      _db.execSQL("DELETE FROM `hash`");
      _db.execSQL("DELETE FROM `imagehashes`");
      _db.execSQL("DELETE FROM `sync_settings`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The full checkpoint writes logged pages into the main file before VACUUM; VACUUM cannot
      // run inside a transaction, so it is skipped when an outer transaction is still open.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation asks for, so Room can
    // check they were supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ContactMappingDao.class, ContactMappingDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HashDao.class, HashDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ImageHashDao.class, ImageHashDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ContactSyncSettingsDao.class, ContactSyncSettingsDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migrations are declared, so this set and the list below are both empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public ContactMappingDao contactMappingDao() {
    // Double-checked locking: the volatile read skips the lock once the DAO exists, and the second
    // check inside the lock stops two racing threads from each building one.
    if (_contactMappingDao != null) {
      return _contactMappingDao;
    } else {
      synchronized(this) {
        if(_contactMappingDao == null) {
          _contactMappingDao = new ContactMappingDao_Impl(this);
        }
        return _contactMappingDao;
      }
    }
  }

  @Override
  public HashDao hashDao() {
    // Same lazy single-instance pattern as contactMappingDao.
    if (_hashDao != null) {
      return _hashDao;
    } else {
      synchronized(this) {
        if(_hashDao == null) {
          _hashDao = new HashDao_Impl(this);
        }
        return _hashDao;
      }
    }
  }

  @Override
  public ImageHashDao imageHashDao() {
    // Same lazy single-instance pattern as contactMappingDao.
    if (_imageHashDao != null) {
      return _imageHashDao;
    } else {
      synchronized(this) {
        if(_imageHashDao == null) {
          _imageHashDao = new ImageHashDao_Impl(this);
        }
        return _imageHashDao;
      }
    }
  }

  @Override
  public ContactSyncSettingsDao contactSyncSettingsDao() {
    // Same lazy single-instance pattern as contactMappingDao.
    if (_contactSyncSettingsDao != null) {
      return _contactSyncSettingsDao;
    } else {
      synchronized(this) {
        if(_contactSyncSettingsDao == null) {
          _contactSyncSettingsDao = new ContactSyncSettingsDao_Impl(this);
        }
        return _contactSyncSettingsDao;
      }
    }
  }
}
