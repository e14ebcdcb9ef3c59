/*
 * Supplies the DevInfService. When get() is called, it resolves the device repository from its
 * provider and passes it to the module's method, whose result must not be null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService;

/**
 * Provides DevInfService from the device repository through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesDevInfServiceFactory
    implements Factory<DevInfService> {
  private final SyncLibraryModule module;

  /**
   * Resolved lazily in get(), so the repository is not built when the factory is.
   */
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public SyncLibraryModule_ProvidesDevInfServiceFactory(SyncLibraryModule module,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    this.module = module;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public DevInfService get() {
    return providesDevInfService(module, deviceRepositoryProvider.get());
  }

  public static SyncLibraryModule_ProvidesDevInfServiceFactory create(SyncLibraryModule module,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new SyncLibraryModule_ProvidesDevInfServiceFactory(module, deviceRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository.
   */
  public static DevInfService providesDevInfService(SyncLibraryModule instance,
      DeviceRepository deviceRepository) {
    // A null service from the module fails fast with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesDevInfService(deviceRepository));
  }
}
