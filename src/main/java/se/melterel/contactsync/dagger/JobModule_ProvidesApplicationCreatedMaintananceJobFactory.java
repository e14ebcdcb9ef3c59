/*
 * Adapts JobModule's provider for the application-created maintenance job to Dagger's Factory
 * interface. get() pulls a SyncLibraryMaintenance from its provider and passes it to the module
 * method through a null check.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.job.jobs.MaintananceJobApplicationCreated;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public final class JobModule_ProvidesApplicationCreatedMaintananceJobFactory implements Factory<MaintananceJobApplicationCreated> {
  private final JobModule module;

  private final Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider;

  public JobModule_ProvidesApplicationCreatedMaintananceJobFactory(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    this.module = module;
    this.syncLibraryMaintenanceProvider = syncLibraryMaintenanceProvider;
  }

  /**
   * Builds a fresh job on every call. Nothing is cached here, so any single-instance guarantee
   * must come from a wrapper around this factory.
   */
  @Override
  public MaintananceJobApplicationCreated get() {
    return providesApplicationCreatedMaintananceJob(module, syncLibraryMaintenanceProvider.get());
  }

  public static JobModule_ProvidesApplicationCreatedMaintananceJobFactory create(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    return new JobModule_ProvidesApplicationCreatedMaintananceJobFactory(module, syncLibraryMaintenanceProvider);
  }

  public static MaintananceJobApplicationCreated providesApplicationCreatedMaintananceJob(
      JobModule instance, SyncLibraryMaintenance syncLibraryMaintenance) {
    // checkNotNullFromProvides throws a NullPointerException if the @Provides method returns null,
    // so null never reaches consumers.
    return Preconditions.checkNotNullFromProvides(instance.providesApplicationCreatedMaintananceJob(syncLibraryMaintenance));
  }
}
