/*
 * Upgrades the app's Room database one schema version at a time, from version 24 to 34, so Room
 * can chain the steps when it opens an older database file. Each step opens its own transaction,
 * runs its SQL, marks the transaction successful and ends it, so the statements of one step commit
 * together. Some steps rebuild a table by renaming it, creating the new shape, copying rows and
 * dropping the old copy. Others drop triggers, views and tables, and one moves server account data
 * into the new sync_settings table. Each step assumes the schema that the step before it left.
 */
package se.melterel.contactsync.accountsettings;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Holds only static Migration constants and is package-private, so code in this package can hand
 * them to Room.
 */
final class SyncDatabaseMigrations {

    private static final String TAG = SyncDatabaseMigrations.class.getName();

    /**
     * SQLite cannot add a primary key to an existing table with ALTER TABLE, so the table is
     * rebuilt. If the old table holds two rows with the same (_contactid, _genid) pair, or a null
     * in any column, the copy fails and the migration throws.
     */
    static final Migration MIGRATION_24_25 = new Migration(24, 25) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Adding primary keys to table contactmappings.");
            db.beginTransaction();
            // Renaming first frees the name contactmappings for the new table while the old rows
            // stay readable for the copy.
            db.execSQL("ALTER TABLE contactmappings RENAME TO old_contactmappings;");
            db.execSQL("CREATE TABLE contactmappings (_accountname TEXT NOT NULL, _accounttype TEXT NOT NULL, _contactid TEXT NOT NULL, _genid TEXT NOT NULL, PRIMARY KEY(_contactid, _genid))");
            // SELECT * copies by column position, so the old table must have exactly these four
            // columns in this order.
            db.execSQL("INSERT INTO contactmappings SELECT * FROM old_contactmappings;");
            db.execSQL("DROP TABLE old_contactmappings;");
            // Without this call, endTransaction rolls back every statement in the step.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    /**
     * Same rebuild as the step above, but the key is _contactid alone, so the table keeps one hash
     * per contact and duplicate contact ids in the old table make the copy fail.
     */
    static final Migration MIGRATION_25_26 = new Migration(25, 26) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Adding primary keys to table imagehash.");
            db.beginTransaction();
            db.execSQL("ALTER TABLE imagehashes RENAME TO old_imagehashes;");
            db.execSQL("CREATE TABLE imagehashes (_contactid TEXT NOT NULL, _hash TEXT NOT NULL, PRIMARY KEY(_contactid))");
            db.execSQL("INSERT INTO imagehashes SELECT * FROM old_imagehashes;");
            db.execSQL("DROP TABLE old_imagehashes;");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    /**
     * The view is dropped and then created, because CREATE VIEW fails when the name already
     * exists. It exposes each database row joined to its registry row through _registryid, and
     * only for registry entries with _syncable = 1.
     */
    static final Migration MIGRATION_26_27 = new Migration(26, 27) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Recreate database registry view.");
            db.beginTransaction();
            db.execSQL("DROP VIEW IF EXISTS database_registry;");
            db.execSQL("CREATE VIEW `database_registry` AS SELECT database.*, registry._name as _name, registry._classname as _classname, registry._packagename as _packagename, registry._changelog as _changelog, registry._clienturi as _clienturi, registry._mimeType as _mimeType, registry._icon as _icon, registry._authority as _authority, registry._description as _description, registry._syncable as _syncable FROM database INNER JOIN registry ON database._registryid=registry._id WHERE registry._syncable=1");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    /**
     * IF EXISTS lets this step succeed whichever of these triggers the installed schema actually
     * has.
     */
    static final Migration MIGRATION_27_28 = new Migration(27, 28) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Remove all database triggers.");
            db.beginTransaction();
            db.execSQL("DROP TRIGGER IF EXISTS tr_i_server;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_u_server;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_i_registry;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_u_registry;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_d_registry;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fki_serverdatabase;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fku_serverdatabase;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fkd_serverdatabase;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fki_registrydatabase;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fku_registrydatabase;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fkd_registrydatabase;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_i_registrydatabase;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_i_serverdatabase;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_valid_su;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_valid_si;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_valid_du;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_valid_di;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_valid_dd;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_u_database;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fki_databasehash;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fku_databasehash;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fkd_databasehash;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fki_databasemappings;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fku_databasemappings;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fkd_databasemappings;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fki_databasesr;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fku_databasesr;");
            db.execSQL("DROP TRIGGER IF EXISTS tr_fkd_databasesr;");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    /**
     * IF EXISTS keeps the step from failing on a database where the table is already gone.
     */
    static final Migration MIGRATION_28_29 = new Migration(28, 29) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Drop table sr (SuspendResume).");
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS sr;");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    static final Migration MIGRATION_29_30 = new Migration(29, 30) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Drop table mappings.");
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS mappings;");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    /**
     * Removes the view that the 26 to 27 step recreated, before its base tables are dropped in the
     * 33 to 34 step.
     */
    static final Migration MIGRATION_30_31 = new Migration(30, 31) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Drop view database_registry.");
            db.beginTransaction();
            db.execSQL("DROP VIEW IF EXISTS database_registry;");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    static final Migration MIGRATION_31_32 = new Migration(31, 32) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Migrate table sync settings.");
            db.beginTransaction();
            db.execSQL("CREATE TABLE IF NOT EXISTS `sync_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`created` INTEGER NOT NULL, " +
                    "`last_modified` INTEGER NOT NULL, " +
                    "`last_synchronized` INTEGER NOT NULL, " +
                    "`client_anchor` TEXT, " +
                    "`user_id` TEXT NOT NULL, " +
                    "`password` TEXT NOT NULL, " +
                    "`sync_uri` TEXT NOT NULL, " +
                    "`auto_sync` INTEGER NOT NULL DEFAULT 1, " +
                    "`devinf_sent` INTEGER NOT NULL DEFAULT 0, " +
                    "`devinf_received` INTEGER NOT NULL DEFAULT 0)");
            // The unique index means the copy below throws if two matched rows share a
            // _serveruser. The copy takes only database rows whose _serveruri is 'con' and pairs
            // each with the server row whose _id equals its _accountid, giving one settings row
            // per pair. created and last_modified both get the migration time, and auto_sync is
            // set to 1. The time is the Julian day minus the Julian day of the Unix epoch, times
            // the milliseconds in a day, so a julianday of 2440588.5 gives 1 × 86400000 =
            // 86400000.
            db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sync_settings_user_id` ON `sync_settings` (`user_id`)");
            // "now" is the current time in Unix epoch milliseconds, derived from julianday
            db.execSQL("INSERT INTO sync_settings (created, last_modified, last_synchronized, client_anchor, user_id, password, sync_uri, auto_sync, devinf_sent, devinf_received) " +
                    "SELECT now, now, _lastsynchronized, _clientanchor, _serveruser, _serverpassword, _serveruri, 1, _devinfsent, _devinfreceived " +
                    "FROM (SELECT _accountid, _created, _lastmodified, _clientanchor, CAST((julianday('now') - 2440587.5)*86400000 AS INTEGER) as now FROM database WHERE _serveruri = 'con') " +
                    "JOIN (SELECT _id, _lastsynchronized, _serveruser, _serverpassword, _serveruri, _devinfsent, _devinfreceived FROM server) ON _accountid = _id");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    /**
     * The table is rebuilt and the columns are named explicitly in the copy, so any old column not
     * listed, such as the database id, is left behind. Copying _id keeps existing row ids and the
     * AUTOINCREMENT sequence above them.
     */
    static final Migration MIGRATION_32_33 = new Migration(32, 33) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Drop column databaseId from table hash.");
            db.beginTransaction();
            db.execSQL("ALTER TABLE hash RENAME TO old_hash;");
            db.execSQL("CREATE TABLE IF NOT EXISTS `hash` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                    "`_path` INTEGER NOT NULL, " +
                    "`_hash` TEXT, " +
                    "`_mark` INTEGER, " +
                    "`_recv` INTEGER DEFAULT 0, " +
                    "`_sent` INTEGER DEFAULT 0, " +
                    "`_delete` INTEGER DEFAULT 0, " +
                    "`_sub` TEXT DEFAULT 'null')");
            db.execSQL("INSERT INTO hash (_id, _path, _hash, _mark, _recv, _sent, _delete, _sub) " +
                    "SELECT _id, _path, _hash, _mark, _recv, _sent, _delete, _sub FROM old_hash;");
            db.execSQL("DROP TABLE old_hash;");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    /**
     * These legacy tables are dropped only after the 31 to 32 step has copied their account data
     * into sync_settings.
     */
    static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            Log.d(TAG, "Drop tables database, registry and server.");
            db.beginTransaction();
            db.execSQL("DROP TABLE IF EXISTS database;");
            db.execSQL("DROP TABLE IF EXISTS registry;");
            db.execSQL("DROP TABLE IF EXISTS server;");
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    };

    private SyncDatabaseMigrations() {
        // Not instantiated, holds only static migrations
    }
}
