/*
 * Produces a SyncJobPeriodic by resolving an Application, a CheckSyncBlockedInteractor, a
 * SyncInterface and an EventTracker and passing them to JobModule.providesPeriodicSyncJob. Its
 * dependencies are the same four, in the same order, as those of the one-time sync job factory,
 * but it calls a different module method. Construction only records the providers, and resolution
 * is deferred to get(). The static provides helper lets the module method be invoked with explicit
 * arguments while keeping the non-null check.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.job.jobs.SyncJobPeriodic;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;

public final class JobModule_ProvidesPeriodicSyncJobFactory implements Factory<SyncJobPeriodic> {
  /**
   * Holds the module instance whose providesPeriodicSyncJob method is called. A null module is not
   * rejected here and only fails when get() runs.
   */
  private final JobModule module;

  private final Provider<Application> contextProvider;

  private final Provider<CheckSyncBlockedInteractor> checkSyncBlockedInteractorProvider;

  private final Provider<SyncInterface> syncInterfaceProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public JobModule_ProvidesPeriodicSyncJobFactory(JobModule module,
      Provider<Application> contextProvider,
      Provider<CheckSyncBlockedInteractor> checkSyncBlockedInteractorProvider,
      Provider<SyncInterface> syncInterfaceProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.checkSyncBlockedInteractorProvider = checkSyncBlockedInteractorProvider;
    this.syncInterfaceProvider = syncInterfaceProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  @Override
  public SyncJobPeriodic get() {
    // Each provider is queried once per call, in argument order. No result is kept, so repeated
    // calls invoke the module method repeatedly.
    return providesPeriodicSyncJob(module, contextProvider.get(), checkSyncBlockedInteractorProvider.get(), syncInterfaceProvider.get(), eventTrackerProvider.get());
  }

  public static JobModule_ProvidesPeriodicSyncJobFactory create(JobModule module,
      Provider<Application> contextProvider,
      Provider<CheckSyncBlockedInteractor> checkSyncBlockedInteractorProvider,
      Provider<SyncInterface> syncInterfaceProvider,
      Provider<EventTracker> eventTrackerProvider) {
    // Only forwards to the constructor; no provider is touched yet.
    return new JobModule_ProvidesPeriodicSyncJobFactory(module, contextProvider, checkSyncBlockedInteractorProvider, syncInterfaceProvider, eventTrackerProvider);
  }

  public static SyncJobPeriodic providesPeriodicSyncJob(JobModule instance, Application context,
      CheckSyncBlockedInteractor checkSyncBlockedInteractor, SyncInterface syncInterface,
      EventTracker eventTracker) {
    // A null from the module triggers a NullPointerException, so get() either returns a job or
    // throws.
    return Preconditions.checkNotNullFromProvides(instance.providesPeriodicSyncJob(context, checkSyncBlockedInteractor, syncInterface, eventTracker));
  }
}
