/*
 * Assembles a SyncLibraryMaintenance from five collaborators by passing them to the module's
 * providesSyncLibraryMaintenance: the Application, a PermissionInterface, a MobicalRepository, a
 * RegisterDeviceInteractor and a SyncSettingsDataStore. The graph builds the factory through
 * create with one provider per collaborator. Each get call resolves all five providers in that
 * order and forwards the values to the static helper. The helper throws a NullPointerException
 * when the module returns null, so a consumer receives either a maintenance object or a failure at
 * the moment of injection.
 */
package app.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public final class KeepModule_ProvidesSyncLibraryMaintenanceFactory implements Factory<SyncLibraryMaintenance> {
  private final KeepModule module;

  private final Provider<Application> contextProvider;

  private final Provider<PermissionInterface> permissionInterfaceProvider;

  private final Provider<MobicalRepository> mobicalRepositoryProvider;

  private final Provider<RegisterDeviceInteractor> registerDeviceInteractorProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  /**
   * Only stores the providers and resolves none of them, so none of the five collaborators is
   * obtained until get runs.
   */
  public KeepModule_ProvidesSyncLibraryMaintenanceFactory(KeepModule module,
      Provider<Application> contextProvider,
      Provider<PermissionInterface> permissionInterfaceProvider,
      Provider<MobicalRepository> mobicalRepositoryProvider,
      Provider<RegisterDeviceInteractor> registerDeviceInteractorProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.permissionInterfaceProvider = permissionInterfaceProvider;
    this.mobicalRepositoryProvider = mobicalRepositoryProvider;
    this.registerDeviceInteractorProvider = registerDeviceInteractorProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
  }

  @Override
  public SyncLibraryMaintenance get() {
    // Every call fetches all five dependencies again. If any provider throws, the module method is
    // never reached and no maintenance object is produced.
    return providesSyncLibraryMaintenance(module, contextProvider.get(), permissionInterfaceProvider.get(), mobicalRepositoryProvider.get(), registerDeviceInteractorProvider.get(), syncSettingsDataStoreProvider.get());
  }

  public static KeepModule_ProvidesSyncLibraryMaintenanceFactory create(KeepModule module,
      Provider<Application> contextProvider,
      Provider<PermissionInterface> permissionInterfaceProvider,
      Provider<MobicalRepository> mobicalRepositoryProvider,
      Provider<RegisterDeviceInteractor> registerDeviceInteractorProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    return new KeepModule_ProvidesSyncLibraryMaintenanceFactory(module, contextProvider, permissionInterfaceProvider, mobicalRepositoryProvider, registerDeviceInteractorProvider, syncSettingsDataStoreProvider);
  }

  /**
   * Usable directly with collaborators built elsewhere. The argument order follows the module
   * method, and the null check matches the one get goes through.
   */
  public static SyncLibraryMaintenance providesSyncLibraryMaintenance(KeepModule instance,
      Application context, PermissionInterface permissionInterface,
      MobicalRepository mobicalRepository, RegisterDeviceInteractor registerDeviceInteractor,
      SyncSettingsDataStore syncSettingsDataStore) {
    return Preconditions.checkNotNullFromProvides(instance.providesSyncLibraryMaintenance(context, permissionInterface, mobicalRepository, registerDeviceInteractor, syncSettingsDataStore));
  }
}
