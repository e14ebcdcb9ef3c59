/*
 * Assembles the LoginInteractor binding from four dependencies, each held as a Provider and
 * resolved only when get() runs. get() resolves them in constructor order, from the async
 * repository adapter first to the account manager service last. It then passes them, with the
 * module, to the static providesLoginInteractor, which calls the module and rejects a null result.
 * Because every dependency is fetched per call, two get() calls may see different dependency
 * instances unless their providers are scoped.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;

/**
 * Provides LoginInteractor from the async Mobical adapter, the event tracker, the settings store
 * and the account manager service through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesLoginInteractorFactory
    implements Factory<LoginInteractor> {
  private final SyncLibraryModule module;

  private final Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<AccountManagerService> accountManagerServiceProvider;

  /**
   * Stores the providers only, so constructing the factory creates none of the dependencies.
   */
  public SyncLibraryModule_ProvidesLoginInteractorFactory(SyncLibraryModule module,
      Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<AccountManagerService> accountManagerServiceProvider) {
    this.module = module;
    this.mobicalRepositoryAsyncAdapterProvider = mobicalRepositoryAsyncAdapterProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.accountManagerServiceProvider = accountManagerServiceProvider;
  }

  @Override
  public LoginInteractor get() {
    // Arguments are evaluated left to right. If one provider throws, the later providers are not
    // called and the module is never reached.
    return providesLoginInteractor(module, mobicalRepositoryAsyncAdapterProvider.get(),
        eventTrackerProvider.get(), syncSettingsDataStoreProvider.get(),
        accountManagerServiceProvider.get());
  }

  public static SyncLibraryModule_ProvidesLoginInteractorFactory create(SyncLibraryModule module,
      Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<AccountManagerService> accountManagerServiceProvider) {
    return new SyncLibraryModule_ProvidesLoginInteractorFactory(module,
        mobicalRepositoryAsyncAdapterProvider, eventTrackerProvider, syncSettingsDataStoreProvider,
        accountManagerServiceProvider);
  }

  public static LoginInteractor providesLoginInteractor(SyncLibraryModule instance,
      MobicalRepositoryAsyncAdapter mobicalRepositoryAsyncAdapter, EventTracker eventTracker,
      SyncSettingsDataStore syncSettingsDataStore, AccountManagerService accountManagerService) {
    // Argument order must match the module method's parameters, and a null return raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesLoginInteractor(
        mobicalRepositoryAsyncAdapter, eventTracker, syncSettingsDataStore, accountManagerService));
  }
}
