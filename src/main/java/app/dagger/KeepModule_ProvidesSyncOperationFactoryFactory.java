/*
 * Creates a SyncOperationFactory by passing five dependencies to the module's
 * providesSyncOperationFactory: the Application, a BasicSettingsLoader, a TransportFactory, an
 * EventTracker and a ClientLogController. The graph constructs this class through create, and each
 * get call resolves every provider in that order before delegating to the static helper. That
 * helper turns a null result from the module into a NullPointerException, so consumers never
 * receive a null SyncOperationFactory from this path.
 */
package app.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.log.ClientLogController;
import se.melterel.contactsync.net.transportfactory.TransportFactory;
import se.melterel.contactsync.sync.manager.SyncOperationFactory;
import se.melterel.contactsync.sync.settings.BasicSettingsLoader;

public final class KeepModule_ProvidesSyncOperationFactoryFactory implements Factory<SyncOperationFactory> {
  private final KeepModule module;

  private final Provider<Application> contextProvider;

  private final Provider<BasicSettingsLoader> basicSettingsLoaderProvider;

  private final Provider<TransportFactory> transportFactoryProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<ClientLogController> clientLogControllerProvider;

  /**
   * Holds providers rather than instances, which defers building the settings loader, transport
   * factory, tracker and log controller until a SyncOperationFactory is actually requested.
   */
  public KeepModule_ProvidesSyncOperationFactoryFactory(KeepModule module,
      Provider<Application> contextProvider,
      Provider<BasicSettingsLoader> basicSettingsLoaderProvider,
      Provider<TransportFactory> transportFactoryProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<ClientLogController> clientLogControllerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.basicSettingsLoaderProvider = basicSettingsLoaderProvider;
    this.transportFactoryProvider = transportFactoryProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.clientLogControllerProvider = clientLogControllerProvider;
  }

  @Override
  public SyncOperationFactory get() {
    // Each call obtains fresh values from all five providers. A failure in any of them stops the
    // call before the module method runs.
    return providesSyncOperationFactory(module, contextProvider.get(), basicSettingsLoaderProvider.get(), transportFactoryProvider.get(), eventTrackerProvider.get(), clientLogControllerProvider.get());
  }

  public static KeepModule_ProvidesSyncOperationFactoryFactory create(KeepModule module,
      Provider<Application> contextProvider,
      Provider<BasicSettingsLoader> basicSettingsLoaderProvider,
      Provider<TransportFactory> transportFactoryProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<ClientLogController> clientLogControllerProvider) {
    return new KeepModule_ProvidesSyncOperationFactoryFactory(module, contextProvider, basicSettingsLoaderProvider, transportFactoryProvider, eventTrackerProvider, clientLogControllerProvider);
  }

  /**
   * Lets code with ready instances build the factory without providers while still enforcing the
   * non-null result that get relies on.
   */
  public static SyncOperationFactory providesSyncOperationFactory(KeepModule instance,
      Application context, BasicSettingsLoader basicSettingsLoader,
      TransportFactory transportFactory, EventTracker eventTracker,
      ClientLogController clientLogController) {
    return Preconditions.checkNotNullFromProvides(instance.providesSyncOperationFactory(context, basicSettingsLoader, transportFactory, eventTracker, clientLogController));
  }
}
