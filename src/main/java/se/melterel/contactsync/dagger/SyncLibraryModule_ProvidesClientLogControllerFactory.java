/*
 * Assembles the client log controller from four collaborators: the Application, the client logger,
 * the device repository and the event tracker. get() resolves each provider once, in that order,
 * and passes the results with the stored module to the static providesClientLogController. That
 * method delegates to the module and refuses a null result. No result is cached here, so repeated
 * get() calls invoke the module again.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.log.ClientLogController;
import se.melterel.contactsync.log.ClientLogger;
import se.melterel.contactsync.repository.DeviceRepository;

/**
 * Provides ClientLogController from the Application context, the client logger, the device
 * repository and the event tracker through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesClientLogControllerFactory
    implements Factory<ClientLogController> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  private final Provider<ClientLogger> clientLoggerProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  /**
   * The constructor only stores references; none of the providers is called until get().
   */
  public SyncLibraryModule_ProvidesClientLogControllerFactory(SyncLibraryModule module,
      Provider<Application> contextProvider, Provider<ClientLogger> clientLoggerProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.clientLoggerProvider = clientLoggerProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  /**
   * Four provider lookups happen per call; if any provider throws, the module method is never
   * reached.
   */
  @Override
  public ClientLogController get() {
    return providesClientLogController(module, contextProvider.get(), clientLoggerProvider.get(),
        deviceRepositoryProvider.get(), eventTrackerProvider.get());
  }

  public static SyncLibraryModule_ProvidesClientLogControllerFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider,
      Provider<ClientLogger> clientLoggerProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new SyncLibraryModule_ProvidesClientLogControllerFactory(module, contextProvider,
        clientLoggerProvider, deviceRepositoryProvider, eventTrackerProvider);
  }

  /**
   * Usable without a factory instance when all four dependencies are already at hand; the argument
   * order must match the module method's.
   */
  public static ClientLogController providesClientLogController(SyncLibraryModule instance,
      Application context, ClientLogger clientLogger, DeviceRepository deviceRepository,
      EventTracker eventTracker) {
    // A null from the module triggers a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesClientLogController(context,
        clientLogger, deviceRepository, eventTracker));
  }
}
