/*
 * Builds the MessageHandlerDefault binding from an Application and five collaborators, each held
 * as a Provider and resolved only when get() runs. get() resolves them in declared order and
 * passes them, with the module, to the static providesMessageHandler, which calls the module and
 * rejects a null result. Nothing is cached, so each get() resolves all six again.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.clientapi.presenter.UserStatePresenter;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.firebase.MessageHandlerDefault;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

/**
 * Provides MessageHandlerDefault, with one handler per push message kind, from its six dependencies
 * through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesMessageHandlerFactory
    implements Factory<MessageHandlerDefault> {
  private final SyncLibraryModule module;

  /**
   * Typed as Application rather than a plain Context, so the module always receives the
   * application-wide context.
   */
  private final Provider<Application> contextProvider;

  private final Provider<UserStatePresenter> userStatePresenterProvider;

  private final Provider<SettingsInterface> settingsInterfaceProvider;

  private final Provider<JobScheduler> jobSchedulerProvider;

  private final Provider<UpdateAutoSyncInteractor> updateAutoSyncInteractorProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  /**
   * Just stores the six providers; no dependency is created until get() runs.
   */
  public SyncLibraryModule_ProvidesMessageHandlerFactory(SyncLibraryModule module,
      Provider<Application> contextProvider,
      Provider<UserStatePresenter> userStatePresenterProvider,
      Provider<SettingsInterface> settingsInterfaceProvider,
      Provider<JobScheduler> jobSchedulerProvider,
      Provider<UpdateAutoSyncInteractor> updateAutoSyncInteractorProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.userStatePresenterProvider = userStatePresenterProvider;
    this.settingsInterfaceProvider = settingsInterfaceProvider;
    this.jobSchedulerProvider = jobSchedulerProvider;
    this.updateAutoSyncInteractorProvider = updateAutoSyncInteractorProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
  }

  @Override
  public MessageHandlerDefault get() {
    // Arguments resolve left to right, from the context first to the settings data store last. An
    // exception from any provider stops the later ones and the module call.
    return providesMessageHandler(module, contextProvider.get(), userStatePresenterProvider.get(),
        settingsInterfaceProvider.get(), jobSchedulerProvider.get(),
        updateAutoSyncInteractorProvider.get(), syncSettingsDataStoreProvider.get());
  }

  /**
   * Equivalent to the constructor; the component can use either.
   */
  public static SyncLibraryModule_ProvidesMessageHandlerFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider,
      Provider<UserStatePresenter> userStatePresenterProvider,
      Provider<SettingsInterface> settingsInterfaceProvider,
      Provider<JobScheduler> jobSchedulerProvider,
      Provider<UpdateAutoSyncInteractor> updateAutoSyncInteractorProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    return new SyncLibraryModule_ProvidesMessageHandlerFactory(module, contextProvider,
        userStatePresenterProvider, settingsInterfaceProvider, jobSchedulerProvider,
        updateAutoSyncInteractorProvider, syncSettingsDataStoreProvider);
  }

  /**
   * Static, so callers that already hold all six values can build the handler without a factory or
   * providers.
   */
  public static MessageHandlerDefault providesMessageHandler(SyncLibraryModule instance,
      Application context, UserStatePresenter userStatePresenter,
      SettingsInterface settingsInterface, JobScheduler jobScheduler,
      UpdateAutoSyncInteractor updateAutoSyncInteractor,
      SyncSettingsDataStore syncSettingsDataStore) {
    // A null from the module raises NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesMessageHandler(context,
        userStatePresenter, settingsInterface, jobScheduler, updateAutoSyncInteractor,
        syncSettingsDataStore));
  }
}
