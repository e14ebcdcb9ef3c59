/*
 * Yields the HeaderInterceptor by passing a DeviceRepository, resolved from its provider at each
 * get(), to the module's providesHeaderInterceptor. The static helper carries the call and its
 * non-null check, so it can be used without a factory object.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.net.restclient.HeaderInterceptor;
import se.melterel.contactsync.repository.DeviceRepository;

/**
 * Provides HeaderInterceptor from the device repository through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesHeaderInterceptorFactory
    implements Factory<HeaderInterceptor> {
  private final SyncLibraryModule module;

  /**
   * Read only inside get(), so building the factory does not create the repository.
   */
  private final Provider<DeviceRepository> deviceRepositoryProvider;

  public SyncLibraryModule_ProvidesHeaderInterceptorFactory(SyncLibraryModule module,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    this.module = module;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
  }

  @Override
  public HeaderInterceptor get() {
    return providesHeaderInterceptor(module, deviceRepositoryProvider.get());
  }

  public static SyncLibraryModule_ProvidesHeaderInterceptorFactory create(SyncLibraryModule module,
      Provider<DeviceRepository> deviceRepositoryProvider) {
    return new SyncLibraryModule_ProvidesHeaderInterceptorFactory(module, deviceRepositoryProvider);
  }

  public static HeaderInterceptor providesHeaderInterceptor(SyncLibraryModule instance,
      DeviceRepository deviceRepository) {
    // Fails with NullPointerException if the module hands back null.
    return Preconditions.checkNotNullFromProvides(instance.providesHeaderInterceptor(
        deviceRepository));
  }
}
