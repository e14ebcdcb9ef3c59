package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

/**
 * Provides UpdateAutoSyncInteractor from the settings store, the event tracker and the job
 * scheduler through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesUpdateAutoSyncInteractorFactory
    implements Factory<UpdateAutoSyncInteractor> {
  private final SyncLibraryModule module;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<JobScheduler> jobSchedulerProvider;

  public SyncLibraryModule_ProvidesUpdateAutoSyncInteractorFactory(SyncLibraryModule module,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<EventTracker> eventTrackerProvider, Provider<JobScheduler> jobSchedulerProvider) {
    this.module = module;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.jobSchedulerProvider = jobSchedulerProvider;
  }

  @Override
  public UpdateAutoSyncInteractor get() {
    return providesUpdateAutoSyncInteractor(module, syncSettingsDataStoreProvider.get(),
        eventTrackerProvider.get(), jobSchedulerProvider.get());
  }

  public static SyncLibraryModule_ProvidesUpdateAutoSyncInteractorFactory create(
      SyncLibraryModule module, Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<EventTracker> eventTrackerProvider, Provider<JobScheduler> jobSchedulerProvider) {
    return new SyncLibraryModule_ProvidesUpdateAutoSyncInteractorFactory(module,
        syncSettingsDataStoreProvider, eventTrackerProvider, jobSchedulerProvider);
  }

  public static UpdateAutoSyncInteractor providesUpdateAutoSyncInteractor(
      SyncLibraryModule instance, SyncSettingsDataStore syncSettingsDataStore,
      EventTracker eventTracker, JobScheduler jobScheduler) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesUpdateAutoSyncInteractor(
        syncSettingsDataStore, eventTracker, jobScheduler));
  }
}
