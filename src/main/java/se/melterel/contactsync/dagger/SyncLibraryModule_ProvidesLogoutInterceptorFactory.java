/*
 * Builds the LogoutInterceptor from a LogoutPresenter, an EventTracker and a
 * SyncSettingsDataStore, each held as a Provider and resolved only inside get(). get() resolves
 * them in that order and passes them, with the module, to the static providesLogoutInterceptor,
 * which calls the module and throws if it returns null. Nothing is cached, so each get() resolves
 * all three again.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.net.restclient.LogoutInterceptor;

/**
 * Provides LogoutInterceptor from the logout presenter, the event tracker and the settings store
 * through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesLogoutInterceptorFactory
    implements Factory<LogoutInterceptor> {
  private final SyncLibraryModule module;

  private final Provider<LogoutPresenter> logoutPresenterProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  /**
   * Only stores the providers; no dependency is created when the factory is built.
   */
  public SyncLibraryModule_ProvidesLogoutInterceptorFactory(SyncLibraryModule module,
      Provider<LogoutPresenter> logoutPresenterProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    this.module = module;
    this.logoutPresenterProvider = logoutPresenterProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
  }

  @Override
  public LogoutInterceptor get() {
    // Left-to-right evaluation resolves the presenter first. An exception from any provider aborts
    // before the module is called.
    return providesLogoutInterceptor(module, logoutPresenterProvider.get(),
        eventTrackerProvider.get(), syncSettingsDataStoreProvider.get());
  }

  public static SyncLibraryModule_ProvidesLogoutInterceptorFactory create(SyncLibraryModule module,
      Provider<LogoutPresenter> logoutPresenterProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    return new SyncLibraryModule_ProvidesLogoutInterceptorFactory(module, logoutPresenterProvider,
        eventTrackerProvider, syncSettingsDataStoreProvider);
  }

  public static LogoutInterceptor providesLogoutInterceptor(SyncLibraryModule instance,
      LogoutPresenter logoutPresenter, EventTracker eventTracker,
      SyncSettingsDataStore syncSettingsDataStore) {
    // Parameter order follows the module method, and a null result raises NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesLogoutInterceptor(
        logoutPresenter, eventTracker, syncSettingsDataStore));
  }
}
