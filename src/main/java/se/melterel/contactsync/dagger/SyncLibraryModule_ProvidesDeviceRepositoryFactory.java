/*
 * Builds the device repository from three inputs: the Application, the sync resources and the
 * settings interface. get() reads the three providers in that order and passes their values with
 * the stored module to the static providesDeviceRepository. That method delegates to the module
 * and refuses null.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.resources.SyncResources;

/**
 * Provides DeviceRepository from the Application context, the sync resources and the settings
 * interface through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesDeviceRepositoryFactory
    implements Factory<DeviceRepository> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  private final Provider<SyncResources> syncResourcesProvider;

  private final Provider<SettingsInterface> settingsInterfaceProvider;

  /**
   * Only stores the providers; none is queried until get().
   */
  public SyncLibraryModule_ProvidesDeviceRepositoryFactory(SyncLibraryModule module,
      Provider<Application> contextProvider, Provider<SyncResources> syncResourcesProvider,
      Provider<SettingsInterface> settingsInterfaceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.syncResourcesProvider = syncResourcesProvider;
    this.settingsInterfaceProvider = settingsInterfaceProvider;
  }

  /**
   * The providers are called afresh on each invocation; if one throws, the later ones and the
   * module are not reached.
   */
  @Override
  public DeviceRepository get() {
    return providesDeviceRepository(module, contextProvider.get(), syncResourcesProvider.get(),
        settingsInterfaceProvider.get());
  }

  /**
   * Static creator used by component code; it just forwards to the constructor.
   */
  public static SyncLibraryModule_ProvidesDeviceRepositoryFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider, Provider<SyncResources> syncResourcesProvider,
      Provider<SettingsInterface> settingsInterfaceProvider) {
    return new SyncLibraryModule_ProvidesDeviceRepositoryFactory(module, contextProvider,
        syncResourcesProvider, settingsInterfaceProvider);
  }

  /**
   * The argument order must match the module method: context, resources, then settings.
   */
  public static DeviceRepository providesDeviceRepository(SyncLibraryModule instance,
      Application context, SyncResources syncResources, SettingsInterface settingsInterface) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesDeviceRepository(context,
        syncResources, settingsInterface));
  }
}
