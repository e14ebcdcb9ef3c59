/*
 * Supplies a MaintenanceJobPackageRemoved by fetching a SyncLibraryMaintenance from its provider
 * and handing it to JobModule.providesPackageRemovedMaintenanceJob. The instance path through
 * get() and the static helper share one null check, so a null from the module becomes an exception
 * on either route.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.job.jobs.MaintenanceJobPackageRemoved;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public final class JobModule_ProvidesPackageRemovedMaintenanceJobFactory implements Factory<MaintenanceJobPackageRemoved> {
  private final JobModule module;

  private final Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider;

  public JobModule_ProvidesPackageRemovedMaintenanceJobFactory(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    this.module = module;
    this.syncLibraryMaintenanceProvider = syncLibraryMaintenanceProvider;
  }

  @Override
  public MaintenanceJobPackageRemoved get() {
    // No caching: each call fetches the maintenance dependency again and asks the module for its
    // result anew.
    return providesPackageRemovedMaintenanceJob(module, syncLibraryMaintenanceProvider.get());
  }

  public static JobModule_ProvidesPackageRemovedMaintenanceJobFactory create(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    return new JobModule_ProvidesPackageRemovedMaintenanceJobFactory(module, syncLibraryMaintenanceProvider);
  }

  public static MaintenanceJobPackageRemoved providesPackageRemovedMaintenanceJob(JobModule instance,
      SyncLibraryMaintenance syncLibraryMaintenance) {
    // A null returned by the module raises a NullPointerException here instead of reaching the
    // injection site.
    return Preconditions.checkNotNullFromProvides(instance.providesPackageRemovedMaintenanceJob(syncLibraryMaintenance));
  }
}
