/*
 * Supplies SyncInterface by giving a SyncManagerFactory and a SyncSettingsDataStore to
 * SyncLibraryModule's providesSyncInterface. get() resolves the manager factory before the
 * settings store and passes both to the static helper, which calls the module and throws
 * NullPointerException on a null result. Nothing is cached, so each get() builds through the
 * module again.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.sync.manager.SyncManagerFactory;

/**
 * Provides SyncInterface from the sync manager factory and the settings store through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSyncInterfaceFactory
    implements Factory<SyncInterface> {
  private final SyncLibraryModule module;

  private final Provider<SyncManagerFactory> syncManagerFactoryProvider;

  /**
   * Resolved second, after the manager factory, on every call to get().
   */
  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  public SyncLibraryModule_ProvidesSyncInterfaceFactory(SyncLibraryModule module,
      Provider<SyncManagerFactory> syncManagerFactoryProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    this.module = module;
    this.syncManagerFactoryProvider = syncManagerFactoryProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
  }

  @Override
  public SyncInterface get() {
    return providesSyncInterface(module, syncManagerFactoryProvider.get(),
        syncSettingsDataStoreProvider.get());
  }

  public static SyncLibraryModule_ProvidesSyncInterfaceFactory create(SyncLibraryModule module,
      Provider<SyncManagerFactory> syncManagerFactoryProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    return new SyncLibraryModule_ProvidesSyncInterfaceFactory(module, syncManagerFactoryProvider,
        syncSettingsDataStoreProvider);
  }

  public static SyncInterface providesSyncInterface(SyncLibraryModule instance,
      SyncManagerFactory syncManagerFactory, SyncSettingsDataStore syncSettingsDataStore) {
    // A caller holding both dependencies can use this static method directly and skip the
    // providers.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncInterface(syncManagerFactory,
        syncSettingsDataStore));
  }
}
