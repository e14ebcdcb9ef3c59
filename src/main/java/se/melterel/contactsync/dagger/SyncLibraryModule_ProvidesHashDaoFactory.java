/*
 * Yields HashDao by resolving the SyncDatabase provider on each get() and passing the database to
 * the module's providesHashDao, with a null result rejected. The factory keeps no result of its
 * own, so whether the DAO is reused depends on the module and on how the provider is scoped.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncDatabase;
import se.melterel.contactsync.accountsettings.dao.HashDao;

/**
 * Provides HashDao from the shared SyncDatabase through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesHashDaoFactory implements Factory<HashDao> {
  private final SyncLibraryModule module;

  private final Provider<SyncDatabase> syncDatabaseProvider;

  public SyncLibraryModule_ProvidesHashDaoFactory(SyncLibraryModule module,
      Provider<SyncDatabase> syncDatabaseProvider) {
    this.module = module;
    this.syncDatabaseProvider = syncDatabaseProvider;
  }

  @Override
  public HashDao get() {
    return providesHashDao(module, syncDatabaseProvider.get());
  }

  public static SyncLibraryModule_ProvidesHashDaoFactory create(SyncLibraryModule module,
      Provider<SyncDatabase> syncDatabaseProvider) {
    return new SyncLibraryModule_ProvidesHashDaoFactory(module, syncDatabaseProvider);
  }

  public static HashDao providesHashDao(SyncLibraryModule instance, SyncDatabase syncDatabase) {
    // A null from the module throws NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesHashDao(syncDatabase));
  }
}
