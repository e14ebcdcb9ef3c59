/*
 * Yields ImageHashDao the same way the HashDao factory does. get() resolves the SyncDatabase
 * provider, hands the database to the module's providesImageHashDao and checks that the result is
 * not null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncDatabase;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;

/**
 * Provides ImageHashDao from the shared SyncDatabase through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesImageHashDaoFactory implements Factory<ImageHashDao> {
  private final SyncLibraryModule module;

  /**
   * Consulted on every get(); the database is never resolved at construction time.
   */
  private final Provider<SyncDatabase> syncDatabaseProvider;

  public SyncLibraryModule_ProvidesImageHashDaoFactory(SyncLibraryModule module,
      Provider<SyncDatabase> syncDatabaseProvider) {
    this.module = module;
    this.syncDatabaseProvider = syncDatabaseProvider;
  }

  @Override
  public ImageHashDao get() {
    return providesImageHashDao(module, syncDatabaseProvider.get());
  }

  public static SyncLibraryModule_ProvidesImageHashDaoFactory create(SyncLibraryModule module,
      Provider<SyncDatabase> syncDatabaseProvider) {
    return new SyncLibraryModule_ProvidesImageHashDaoFactory(module, syncDatabaseProvider);
  }

  public static ImageHashDao providesImageHashDao(SyncLibraryModule instance,
      SyncDatabase syncDatabase) {
    // A null DAO from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesImageHashDao(syncDatabase));
  }
}
