/*
 * Builds a SyncJobOneTime on request by fetching an Application, a CheckSyncBlockedInteractor, a
 * SyncInterface and an EventTracker from their providers and passing them to
 * JobModule.providesOneTimeSyncJob. The constructor only stores the module and the providers, so
 * nothing is resolved until get() runs. A provider that cannot supply its value therefore fails
 * during get(), not when the factory is built. Both get() and the static helper end in the same
 * non-null check on the module's result.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.job.jobs.SyncJobOneTime;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;

public final class JobModule_ProvidesOneTimeSyncJobFactory implements Factory<SyncJobOneTime> {
  /**
   * The module's providesOneTimeSyncJob method does the real construction, and it is invoked again
   * on every get().
   */
  private final JobModule module;

  private final Provider<Application> contextProvider;

  private final Provider<CheckSyncBlockedInteractor> checkSyncBlockedInteractorProvider;

  private final Provider<SyncInterface> syncInterfaceProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public JobModule_ProvidesOneTimeSyncJobFactory(JobModule module,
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
  public SyncJobOneTime get() {
    // Java evaluates the arguments left to right, so the context is fetched first and the event
    // tracker last. Nothing is cached here, so each call returns whatever the module produces from
    // the values the providers hand out at that moment.
    return providesOneTimeSyncJob(module, contextProvider.get(), checkSyncBlockedInteractorProvider.get(), syncInterfaceProvider.get(), eventTrackerProvider.get());
  }

  public static JobModule_ProvidesOneTimeSyncJobFactory create(JobModule module,
      Provider<Application> contextProvider,
      Provider<CheckSyncBlockedInteractor> checkSyncBlockedInteractorProvider,
      Provider<SyncInterface> syncInterfaceProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new JobModule_ProvidesOneTimeSyncJobFactory(module, contextProvider, checkSyncBlockedInteractorProvider, syncInterfaceProvider, eventTrackerProvider);
  }

  public static SyncJobOneTime providesOneTimeSyncJob(JobModule instance, Application context,
      CheckSyncBlockedInteractor checkSyncBlockedInteractor, SyncInterface syncInterface,
      EventTracker eventTracker) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so a caller never receives a null job.
    return Preconditions.checkNotNullFromProvides(instance.providesOneTimeSyncJob(context, checkSyncBlockedInteractor, syncInterface, eventTracker));
  }
}
