/*
 * Supplies MobicalRepository by passing a DeviceRepository and a RestServiceMobical to
 * SyncLibraryModule's providesRestClient. get() resolves the device repository first, then the
 * REST service, and forwards both through the static helper, which calls the module and throws on
 * a null result. Nothing is cached, so each get() runs the module method again.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.net.restclient.RestServiceMobical;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.MobicalRepository;

/**
 * Provides MobicalRepository from the device repository and RestServiceMobical through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesRestClientFactory
    implements Factory<MobicalRepository> {
  private final SyncLibraryModule module;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  /**
   * Resolved on every get(), after the device repository, because Java evaluates the call's
   * arguments left to right.
   */
  private final Provider<RestServiceMobical> restServiceMobicalProvider;

  public SyncLibraryModule_ProvidesRestClientFactory(SyncLibraryModule module,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<RestServiceMobical> restServiceMobicalProvider) {
    this.module = module;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.restServiceMobicalProvider = restServiceMobicalProvider;
  }

  @Override
  public MobicalRepository get() {
    return providesRestClient(module, deviceRepositoryProvider.get(),
        restServiceMobicalProvider.get());
  }

  public static SyncLibraryModule_ProvidesRestClientFactory create(SyncLibraryModule module,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<RestServiceMobical> restServiceMobicalProvider) {
    return new SyncLibraryModule_ProvidesRestClientFactory(module, deviceRepositoryProvider,
        restServiceMobicalProvider);
  }

  public static MobicalRepository providesRestClient(SyncLibraryModule instance,
      DeviceRepository deviceRepository, RestServiceMobical restServiceMobical) {
    // Turns a null repository from the module into a NullPointerException rather than letting it
    // be injected; callable directly when both dependencies are already at hand.
    return Preconditions.checkNotNullFromProvides(instance.providesRestClient(deviceRepository,
        restServiceMobical));
  }
}
