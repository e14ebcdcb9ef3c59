package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.accountsettings.SyncDatabase;

/**
 * Provides the SyncDatabase that SyncLibraryModule opened in its constructor; it takes no
 * dependencies, so it needs only the module.
 */
public final class SyncLibraryModule_ProvidesSyncDatabaseFactory implements Factory<SyncDatabase> {
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesSyncDatabaseFactory(SyncLibraryModule module) {
    this.module = module;
  }

  @Override
  public SyncDatabase get() {
    // Calls the module method on each request; whether the same database comes back each time is
    // up to the module.
    return providesSyncDatabase(module);
  }

  public static SyncLibraryModule_ProvidesSyncDatabaseFactory create(SyncLibraryModule module) {
    // A null module is accepted here and fails only at get().
    return new SyncLibraryModule_ProvidesSyncDatabaseFactory(module);
  }

  public static SyncDatabase providesSyncDatabase(SyncLibraryModule instance) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncDatabase());
  }
}
