/*
 * Supplies a LoginRepository by resolving the Application context, the RestServiceKeep client, the
 * DeviceRepository and the EventTracker and passing them to KeepModule.providesLoginRepository.
 * get resolves the four providers and delegates to the static providesLoginRepository, which also
 * serves callers that already hold the dependencies.
 */
package app.dagger;

import android.app.Application;

import app.net.RestServiceKeep;
import app.repository.LoginRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.repository.DeviceRepository;

public final class KeepModule_ProvidesLoginRepositoryFactory implements Factory<LoginRepository> {
  private final KeepModule module;

  /**
   * Typed as Application rather than a general Context, so the repository only ever receives the
   * application-wide context.
   */
  private final Provider<Application> contextProvider;

  private final Provider<RestServiceKeep> restServiceKeepProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  /**
   * Stores the module and providers without resolving or null-checking them; nothing is built
   * until get runs.
   */
  public KeepModule_ProvidesLoginRepositoryFactory(
      KeepModule module,
      Provider<Application> contextProvider,
      Provider<RestServiceKeep> restServiceKeepProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.restServiceKeepProvider = restServiceKeepProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public LoginRepository get() {
    // Each call resolves all four providers again, in parameter order, before asking the module,
    // since this class caches nothing.
    return providesLoginRepository(
        module,
        contextProvider.get(),
        restServiceKeepProvider.get(),
        deviceRepositoryProvider.get(),
        eventTrackerProvider.get());
  }

  public static KeepModule_ProvidesLoginRepositoryFactory create(
      KeepModule module,
      Provider<Application> contextProvider,
      Provider<RestServiceKeep> restServiceKeepProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new KeepModule_ProvidesLoginRepositoryFactory(
        module,
        contextProvider,
        restServiceKeepProvider,
        deviceRepositoryProvider,
        eventTrackerProvider);
  }

  public static LoginRepository providesLoginRepository(
      KeepModule instance,
      Application context,
      RestServiceKeep restServiceKeep,
      DeviceRepository deviceRepository,
      EventTracker eventTracker) {
    // Throws a NullPointerException if the module method returns null; otherwise returns its value
    // unchanged.
    return Preconditions.checkNotNullFromProvides(
        instance.providesLoginRepository(context, restServiceKeep, deviceRepository, eventTracker));
  }
}
