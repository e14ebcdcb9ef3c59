/*
 * Gets the contact sync settings DAO from the SyncDatabase. get() reads the database from its
 * provider and hands it to the module, and the static method checks the returned DAO for null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncDatabase;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;

/**
 * Provides ContactSyncSettingsDao from the shared SyncDatabase through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesContactSyncSettingsDaoFactory
    implements Factory<ContactSyncSettingsDao> {
  private final SyncLibraryModule module;

  /**
   * Not read until get() runs; construction only keeps the reference.
   */
  private final Provider<SyncDatabase> syncDatabaseProvider;

  public SyncLibraryModule_ProvidesContactSyncSettingsDaoFactory(SyncLibraryModule module,
      Provider<SyncDatabase> syncDatabaseProvider) {
    this.module = module;
    this.syncDatabaseProvider = syncDatabaseProvider;
  }

  /**
   * Each call does a fresh database lookup and module call; no DAO is cached in this class.
   */
  @Override
  public ContactSyncSettingsDao get() {
    return providesContactSyncSettingsDao(module, syncDatabaseProvider.get());
  }

  public static SyncLibraryModule_ProvidesContactSyncSettingsDaoFactory create(
      SyncLibraryModule module, Provider<SyncDatabase> syncDatabaseProvider) {
    return new SyncLibraryModule_ProvidesContactSyncSettingsDaoFactory(module,
        syncDatabaseProvider);
  }

  public static ContactSyncSettingsDao providesContactSyncSettingsDao(SyncLibraryModule instance,
      SyncDatabase syncDatabase) {
    // Throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesContactSyncSettingsDao(
        syncDatabase));
  }
}
