/*
 * Obtains the contact mapping DAO. When get() runs, it asks the provider for the SyncDatabase and
 * lets the module pull the DAO from it, then checks the outcome for null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncDatabase;
import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;

/**
 * Provides ContactMappingDao from the shared SyncDatabase through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesContactMappingDaoFactory
    implements Factory<ContactMappingDao> {
  private final SyncLibraryModule module;

  /**
   * The database is resolved only when get() is called, not at construction.
   */
  private final Provider<SyncDatabase> syncDatabaseProvider;

  public SyncLibraryModule_ProvidesContactMappingDaoFactory(SyncLibraryModule module,
      Provider<SyncDatabase> syncDatabaseProvider) {
    this.module = module;
    this.syncDatabaseProvider = syncDatabaseProvider;
  }

  @Override
  public ContactMappingDao get() {
    return providesContactMappingDao(module, syncDatabaseProvider.get());
  }

  public static SyncLibraryModule_ProvidesContactMappingDaoFactory create(SyncLibraryModule module,
      Provider<SyncDatabase> syncDatabaseProvider) {
    return new SyncLibraryModule_ProvidesContactMappingDaoFactory(module, syncDatabaseProvider);
  }

  /**
   * Static variant for callers that already hold the database.
   */
  public static ContactMappingDao providesContactMappingDao(SyncLibraryModule instance,
      SyncDatabase syncDatabase) {
    // A null DAO from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesContactMappingDao(syncDatabase));
  }
}
