/*
 * Creates MaintenanceJobPackageReplaced objects: get() resolves a SyncLibraryMaintenance and
 * delegates construction to JobModule.providesPackageReplacedMaintenanceJob. The static create
 * method only wraps the constructor. The static provides method runs the same construction without
 * a factory instance and keeps the non-null check.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.job.jobs.MaintenanceJobPackageReplaced;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public final class JobModule_ProvidesPackageReplacedMaintenanceJobFactory implements Factory<MaintenanceJobPackageReplaced> {
  private final JobModule module;

  private final Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider;

  public JobModule_ProvidesPackageReplacedMaintenanceJobFactory(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    this.module = module;
    this.syncLibraryMaintenanceProvider = syncLibraryMaintenanceProvider;
  }

  @Override
  public MaintenanceJobPackageReplaced get() {
    // The dependency is resolved on every call. A null provider passed to the constructor shows up
    // as a failure here, not at construction.
    return providesPackageReplacedMaintenanceJob(module, syncLibraryMaintenanceProvider.get());
  }

  public static JobModule_ProvidesPackageReplacedMaintenanceJobFactory create(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    return new JobModule_ProvidesPackageReplacedMaintenanceJobFactory(module, syncLibraryMaintenanceProvider);
  }

  public static MaintenanceJobPackageReplaced providesPackageReplacedMaintenanceJob(
      JobModule instance, SyncLibraryMaintenance syncLibraryMaintenance) {
    // Throws instead of returning null, so a field injected with this type is never left null.
    return Preconditions.checkNotNullFromProvides(instance.providesPackageReplacedMaintenanceJob(syncLibraryMaintenance));
  }
}
