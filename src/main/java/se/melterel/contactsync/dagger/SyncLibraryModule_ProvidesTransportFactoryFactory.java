package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.net.synctransport.SyncServiceApi;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;
import se.melterel.contactsync.net.transportfactory.TransportFactory;
import se.melterel.contactsync.repository.DeviceRepository;

/**
 * Provides TransportFactory through SyncLibraryModule. The OkHttpClient provider must be the one
 * qualified "syncClient", the same client SyncServiceApi uses.
 */
public final class SyncLibraryModule_ProvidesTransportFactoryFactory
    implements Factory<TransportFactory> {
  private final SyncLibraryModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<PingBehavior> pingBehaviorProvider;

  private final Provider<SyncServiceApi> syncServiceApiProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public SyncLibraryModule_ProvidesTransportFactoryFactory(SyncLibraryModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<PingBehavior> pingBehaviorProvider, Provider<SyncServiceApi> syncServiceApiProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.pingBehaviorProvider = pingBehaviorProvider;
    this.syncServiceApiProvider = syncServiceApiProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public TransportFactory get() {
    return providesTransportFactory(module, okHttpClientProvider.get(),
        deviceRepositoryProvider.get(), pingBehaviorProvider.get(), syncServiceApiProvider.get(),
        eventTrackerProvider.get());
  }

  public static SyncLibraryModule_ProvidesTransportFactoryFactory create(SyncLibraryModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<PingBehavior> pingBehaviorProvider, Provider<SyncServiceApi> syncServiceApiProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new SyncLibraryModule_ProvidesTransportFactoryFactory(module, okHttpClientProvider,
        deviceRepositoryProvider, pingBehaviorProvider, syncServiceApiProvider,
        eventTrackerProvider);
  }

  public static TransportFactory providesTransportFactory(SyncLibraryModule instance,
      OkHttpClient okHttpClient, DeviceRepository deviceRepository, PingBehavior pingBehavior,
      SyncServiceApi syncServiceApi, EventTracker eventTracker) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesTransportFactory(okHttpClient,
        deviceRepository, pingBehavior, syncServiceApi, eventTracker));
  }
}
