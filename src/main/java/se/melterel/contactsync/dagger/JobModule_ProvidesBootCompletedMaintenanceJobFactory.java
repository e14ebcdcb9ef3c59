/*
 * Dagger Factory for the boot-completed maintenance job. get() resolves a SyncLibraryMaintenance
 * and hands it to JobModule's provider method.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.job.jobs.MaintenanceJobBootCompleted;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

public final class JobModule_ProvidesBootCompletedMaintenanceJobFactory implements Factory<MaintenanceJobBootCompleted> {
  private final JobModule module;

  private final Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider;

  public JobModule_ProvidesBootCompletedMaintenanceJobFactory(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    this.module = module;
    this.syncLibraryMaintenanceProvider = syncLibraryMaintenanceProvider;
  }

  /**
   * The dependency is fetched from its provider when get() is called, not at construction. Each
   * call takes whatever that provider returns then and builds a new job.
   */
  @Override
  public MaintenanceJobBootCompleted get() {
    return providesBootCompletedMaintenanceJob(module, syncLibraryMaintenanceProvider.get());
  }

  public static JobModule_ProvidesBootCompletedMaintenanceJobFactory create(JobModule module,
      Provider<SyncLibraryMaintenance> syncLibraryMaintenanceProvider) {
    return new JobModule_ProvidesBootCompletedMaintenanceJobFactory(module, syncLibraryMaintenanceProvider);
  }

  public static MaintenanceJobBootCompleted providesBootCompletedMaintenanceJob(JobModule instance,
      SyncLibraryMaintenance syncLibraryMaintenance) {
    // A null result from the module method is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesBootCompletedMaintenanceJob(syncLibraryMaintenance));
  }
}
