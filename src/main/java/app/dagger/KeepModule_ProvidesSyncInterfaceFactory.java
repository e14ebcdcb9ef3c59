/*
 * Creates a SyncInterfaceImpl from a SyncManagerFactory and a SyncSettingsDataStore by calling the
 * module's providesSyncInterface. It is declared as a Factory of the concrete SyncInterfaceImpl,
 * so it supplies the implementation type itself. get pulls both dependencies from their providers
 * each time, and the static helper rejects a null result.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.clientapi.sync.SyncInterfaceImpl;
import se.melterel.contactsync.sync.manager.SyncManagerFactory;

public final class KeepModule_ProvidesSyncInterfaceFactory implements Factory<SyncInterfaceImpl> {
  private final KeepModule module;

  private final Provider<SyncManagerFactory> syncManagerFactoryProvider;

  private final Provider<SyncSettingsDataStore> dataStoreProvider;

  public KeepModule_ProvidesSyncInterfaceFactory(KeepModule module,
      Provider<SyncManagerFactory> syncManagerFactoryProvider,
      Provider<SyncSettingsDataStore> dataStoreProvider) {
    this.module = module;
    this.syncManagerFactoryProvider = syncManagerFactoryProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SyncInterfaceImpl get() {
    return providesSyncInterface(module, syncManagerFactoryProvider.get(), dataStoreProvider.get());
  }

  public static KeepModule_ProvidesSyncInterfaceFactory create(KeepModule module,
      Provider<SyncManagerFactory> syncManagerFactoryProvider,
      Provider<SyncSettingsDataStore> dataStoreProvider) {
    return new KeepModule_ProvidesSyncInterfaceFactory(module, syncManagerFactoryProvider, dataStoreProvider);
  }

  /**
   * Despite the method name, it returns the concrete SyncInterfaceImpl after the same null check
   * that get relies on.
   */
  public static SyncInterfaceImpl providesSyncInterface(KeepModule instance,
      SyncManagerFactory syncManagerFactory, SyncSettingsDataStore dataStore) {
    return Preconditions.checkNotNullFromProvides(instance.providesSyncInterface(syncManagerFactory, dataStore));
  }
}
