/*
 * Declares the Room database that holds hashes, contact mappings, contact sync settings and image
 * hashes, and exposes four DAOs for them. createSyncDatabase opens it on the file sync_account.db
 * at schema version 34. It registers migrations that move an installed database up one version at
 * a time, starting from version 24.
 */
package se.melterel.contactsync.accountsettings;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.accountsettings.dao.HashDao;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;
import se.melterel.contactsync.accountsettings.entities.ContactMapping;
import se.melterel.contactsync.accountsettings.entities.ContactSyncSettings;
import se.melterel.contactsync.accountsettings.entities.Hash;
import se.melterel.contactsync.accountsettings.entities.ImageHash;

/**
 * Contains database definitions for sync args.
 */
@Database(entities = {
        Hash.class,
        ContactMapping.class,
        ContactSyncSettings.class,
        ImageHash.class
}, exportSchema = false, version = 34)
public abstract class SyncDatabase extends RoomDatabase {

    private static final String SYNC_DATABASE_NAME = "sync_account.db";

    public abstract HashDao hashDao();

    public abstract ContactMappingDao contactMappingDao();

    public abstract ContactSyncSettingsDao contactSyncSettingsDao();

    public abstract ImageHashDao imageHashDao();

    // Each call builds a new database instance. Room needs a chain of these migrations from the
    // installed version up to 34, so an install older than 24 has no path. Raising the version
    // requires appending a matching migration to this list.
    public static SyncDatabase createSyncDatabase(Context applicationContext) {
        return Room.databaseBuilder(applicationContext, SyncDatabase.class, SYNC_DATABASE_NAME)
                .addMigrations(
                        SyncDatabaseMigrations.MIGRATION_24_25,
                        SyncDatabaseMigrations.MIGRATION_25_26,
                        SyncDatabaseMigrations.MIGRATION_26_27,
                        SyncDatabaseMigrations.MIGRATION_27_28,
                        SyncDatabaseMigrations.MIGRATION_28_29,
                        SyncDatabaseMigrations.MIGRATION_29_30,
                        SyncDatabaseMigrations.MIGRATION_30_31,
                        SyncDatabaseMigrations.MIGRATION_31_32,
                        SyncDatabaseMigrations.MIGRATION_32_33,
                        SyncDatabaseMigrations.MIGRATION_33_34
                ).build();
    }

}
