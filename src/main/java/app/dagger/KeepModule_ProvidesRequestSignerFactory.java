/*
 * Supplies a RequestSigner by passing the SyncSettingsDataStore to
 * KeepModule.providesRequestSigner. get resolves the data store and delegates to the static
 * providesRequestSigner, which forwards to the module and throws a NullPointerException if it
 * returns null.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.net.restclient.RequestSigner;

public final class KeepModule_ProvidesRequestSignerFactory implements Factory<RequestSigner> {
  private final KeepModule module;

  /**
   * Resolved inside get, not in the constructor, so building the factory does not create the data
   * store.
   */
  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  public KeepModule_ProvidesRequestSignerFactory(
      KeepModule module,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    this.module = module;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
  }

  @Override
  public RequestSigner get() {
    // Each call asks the module again; this class holds no signer between calls.
    return providesRequestSigner(module, syncSettingsDataStoreProvider.get());
  }

  public static KeepModule_ProvidesRequestSignerFactory create(
      KeepModule module,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    return new KeepModule_ProvidesRequestSignerFactory(module, syncSettingsDataStoreProvider);
  }

  public static RequestSigner providesRequestSigner(
      KeepModule instance, SyncSettingsDataStore syncSettingsDataStore) {
    return Preconditions.checkNotNullFromProvides(
        instance.providesRequestSigner(syncSettingsDataStore));
  }
}
