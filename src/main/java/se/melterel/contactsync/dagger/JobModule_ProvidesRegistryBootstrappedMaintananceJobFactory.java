/*
 * Supplies a MaintananceJobRegistryBootstrapped by resolving a SyncLibraryMaintenance and passing
 * it to JobModule.providesRegistryBootstrappedMaintananceJob. The shape matches the
 * package-removed and package-replaced maintenance factories: one provider, resolved on each
 * get(), and a result checked for null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.job.jobs.MaintananceJobRegistryBootstrapped;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public final class JobModule_ProvidesRegistryBootstrappedMaintananceJobFactory implements Factory<MaintananceJobRegistryBootstrapped> {
  private final JobModule module;

  private final Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider;

  public JobModule_ProvidesRegistryBootstrappedMaintananceJobFactory(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    this.module = module;
    this.syncLibraryMaintenanceProvider = syncLibraryMaintenanceProvider;
  }

  @Override
  public MaintananceJobRegistryBootstrapped get() {
    // Each call resolves the maintenance dependency again and asks the module for a job. Nothing
    // is held between calls.
    return providesRegistryBootstrappedMaintananceJob(module, syncLibraryMaintenanceProvider.get());
  }

  public static JobModule_ProvidesRegistryBootstrappedMaintananceJobFactory create(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    // Only wraps the constructor; the provider is not queried until get().
    return new JobModule_ProvidesRegistryBootstrappedMaintananceJobFactory(module, syncLibraryMaintenanceProvider);
  }

  public static MaintananceJobRegistryBootstrapped providesRegistryBootstrappedMaintananceJob(
      JobModule instance, SyncLibraryMaintenance syncLibraryMaintenance) {
    // A null from the module raises a NullPointerException here rather than propagating.
    return Preconditions.checkNotNullFromProvides(instance.providesRegistryBootstrappedMaintananceJob(syncLibraryMaintenance));
  }
}
