/*
 * Supplies a LogoutInteractor built by KeepModule.providesLogoutInteractor from a KotlinExecutor,
 * the SyncSettingsDataStore and the DeviceRepository. Resolution is lazy: the constructor and
 * create only store providers. get resolves them in order and delegates to the static
 * providesLogoutInteractor, which rejects a null from the module.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor;
import se.melterel.contactsync.domain.KotlinExecutor;
import se.melterel.contactsync.repository.DeviceRepository;

public final class KeepModule_ProvidesLogoutInteractorFactory
    implements Factory<LogoutInteractor> {
  private final KeepModule module;

  private final Provider<KotlinExecutor> kotlinExecutorProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public KeepModule_ProvidesLogoutInteractorFactory(
      KeepModule module,
      Provider<KotlinExecutor> kotlinExecutorProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    this.module = module;
    this.kotlinExecutorProvider = kotlinExecutorProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public LogoutInteractor get() {
    // Resolves the executor, the settings store and the device repository in that order, matching
    // the module method's parameters, on every call.
    return providesLogoutInteractor(
        module,
        kotlinExecutorProvider.get(),
        syncSettingsDataStoreProvider.get(),
        deviceRepositoryProvider.get());
  }

  /**
   * Static factory that forwards its arguments unchanged to the constructor, so both ways of
   * building yield the same object state.
   */
  public static KeepModule_ProvidesLogoutInteractorFactory create(
      KeepModule module,
      Provider<KotlinExecutor> kotlinExecutorProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new KeepModule_ProvidesLogoutInteractorFactory(
        module, kotlinExecutorProvider, syncSettingsDataStoreProvider, deviceRepositoryProvider);
  }

  public static LogoutInteractor providesLogoutInteractor(
      KeepModule instance,
      KotlinExecutor kotlinExecutor,
      SyncSettingsDataStore syncSettingsDataStore,
      DeviceRepository deviceRepository) {
    // The module's return value passes through checkNotNullFromProvides, which throws a
    // NullPointerException on null, so a missing interactor fails here rather than at first use.
    return Preconditions.checkNotNullFromProvides(
        instance.providesLogoutInteractor(
            kotlinExecutor, syncSettingsDataStore, deviceRepository));
  }
}
