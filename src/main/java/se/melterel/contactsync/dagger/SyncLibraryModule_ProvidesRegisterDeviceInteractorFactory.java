/*
 * Wires a RegisterDeviceClient from a JobScheduler and a MobicalRepositoryAsyncAdapter through
 * SyncLibraryModule's providesRegisterDeviceInteractor method. The factory stores the module and
 * two providers; each get() pulls one instance from each provider, scheduler first, and hands them
 * to the static helper, which calls the module and rejects null. The constructor and create()
 * build the same factory from the same arguments.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.firebase.RegisterDeviceClient;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;

/**
 * Provides RegisterDeviceClient from the job scheduler and the async Mobical adapter through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesRegisterDeviceInteractorFactory
    implements Factory<RegisterDeviceClient> {
  private final SyncLibraryModule module;

  private final Provider<JobScheduler> jobSchedulerProvider;

  private final Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider;

  public SyncLibraryModule_ProvidesRegisterDeviceInteractorFactory(SyncLibraryModule module,
      Provider<JobScheduler> jobSchedulerProvider,
      Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider) {
    this.module = module;
    this.jobSchedulerProvider = jobSchedulerProvider;
    this.mobicalRepositoryAsyncAdapterProvider = mobicalRepositoryAsyncAdapterProvider;
  }

  @Override
  public RegisterDeviceClient get() {
    // Both dependencies are fetched on every call, so whether clients share them depends on how
    // the given providers are scoped.
    return providesRegisterDeviceInteractor(module, jobSchedulerProvider.get(),
        mobicalRepositoryAsyncAdapterProvider.get());
  }

  public static SyncLibraryModule_ProvidesRegisterDeviceInteractorFactory create(
      SyncLibraryModule module, Provider<JobScheduler> jobSchedulerProvider,
      Provider<MobicalRepositoryAsyncAdapter> mobicalRepositoryAsyncAdapterProvider) {
    return new SyncLibraryModule_ProvidesRegisterDeviceInteractorFactory(module,
        jobSchedulerProvider, mobicalRepositoryAsyncAdapterProvider);
  }

  public static RegisterDeviceClient providesRegisterDeviceInteractor(SyncLibraryModule instance,
      JobScheduler jobScheduler, MobicalRepositoryAsyncAdapter mobicalRepositoryAsyncAdapter) {
    // Throws NullPointerException if the module method returns null, so callers never see a null
    // client.
    return Preconditions.checkNotNullFromProvides(instance.providesRegisterDeviceInteractor(
        jobScheduler, mobicalRepositoryAsyncAdapter));
  }
}
