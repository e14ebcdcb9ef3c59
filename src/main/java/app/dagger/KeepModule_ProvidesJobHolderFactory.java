/*
 * Supplies a JobHolder to the Dagger object graph by gathering eight job instances and passing
 * them to KeepModule.providesJobHolder. The constructor, or the static create method, stores the
 * module together with one Provider per job type. get then resolves every provider and hands the
 * jobs to the static providesJobHolder, which forwards them to the module and rejects a null
 * result. This class keeps no instance of its own, so each get call resolves all eight providers
 * again and asks the module for a holder.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.job.JobHolder;
import se.melterel.contactsync.job.jobs.MaintananceJobApplicationCreated;
import se.melterel.contactsync.job.jobs.MaintananceJobRegistryBootstrapped;
import se.melterel.contactsync.job.jobs.MaintenanceJobBootCompleted;
import se.melterel.contactsync.job.jobs.MaintenanceJobPackageRemoved;
import se.melterel.contactsync.job.jobs.MaintenanceJobPackageReplaced;
import se.melterel.contactsync.job.jobs.RegisterDeviceJob;
import se.melterel.contactsync.job.jobs.SyncJobOneTime;
import se.melterel.contactsync.job.jobs.SyncJobPeriodic;

public final class KeepModule_ProvidesJobHolderFactory implements Factory<JobHolder> {
  /**
   * Module instance whose providesJobHolder method builds the result; every get call goes through
   * it.
   */
  private final KeepModule module;

  /**
   * One provider for each job type. They are only resolved inside get, not at construction, so
   * creating the factory builds no job.
   */
  private final Provider<MaintananceJobApplicationCreated> applicationCreatedMaintananceJobProvider;

  private final Provider<MaintenanceJobBootCompleted> bootCompletedMaintenanceJobProvider;

  private final Provider<MaintenanceJobPackageRemoved> packageRemovedMaintenanceJobProvider;

  private final Provider<MaintenanceJobPackageReplaced> packageReplacedMaintenanceJobProvider;

  private final Provider<MaintananceJobRegistryBootstrapped> registryBootstrappedMaintananceJobProvider;

  private final Provider<SyncJobOneTime> oneTimeSyncJobProvider;

  private final Provider<SyncJobPeriodic> periodicSyncJobProvider;

  private final Provider<RegisterDeviceJob> registerDeviceJobProvider;

  /**
   * Keeps the references as given without checking them for null; a null module or provider only
   * shows up as a NullPointerException on the first get call.
   */
  public KeepModule_ProvidesJobHolderFactory(
      KeepModule module,
      Provider<MaintananceJobApplicationCreated> applicationCreatedMaintananceJobProvider,
      Provider<MaintenanceJobBootCompleted> bootCompletedMaintenanceJobProvider,
      Provider<MaintenanceJobPackageRemoved> packageRemovedMaintenanceJobProvider,
      Provider<MaintenanceJobPackageReplaced> packageReplacedMaintenanceJobProvider,
      Provider<MaintananceJobRegistryBootstrapped> registryBootstrappedMaintananceJobProvider,
      Provider<SyncJobOneTime> oneTimeSyncJobProvider,
      Provider<SyncJobPeriodic> periodicSyncJobProvider,
      Provider<RegisterDeviceJob> registerDeviceJobProvider) {
    this.module = module;
    this.applicationCreatedMaintananceJobProvider = applicationCreatedMaintananceJobProvider;
    this.bootCompletedMaintenanceJobProvider = bootCompletedMaintenanceJobProvider;
    this.packageRemovedMaintenanceJobProvider = packageRemovedMaintenanceJobProvider;
    this.packageReplacedMaintenanceJobProvider = packageReplacedMaintenanceJobProvider;
    this.registryBootstrappedMaintananceJobProvider = registryBootstrappedMaintananceJobProvider;
    this.oneTimeSyncJobProvider = oneTimeSyncJobProvider;
    this.periodicSyncJobProvider = periodicSyncJobProvider;
    this.registerDeviceJobProvider = registerDeviceJobProvider;
  }

  @Override
  public JobHolder get() {
    // Resolves the providers left to right in the order of the module method's parameters, so the
    // jobs are obtained in this order: application created, boot completed, package removed,
    // package replaced, registry bootstrapped, one-time sync, periodic sync, register device.
    return providesJobHolder(
        module,
        applicationCreatedMaintananceJobProvider.get(),
        bootCompletedMaintenanceJobProvider.get(),
        packageRemovedMaintenanceJobProvider.get(),
        packageReplacedMaintenanceJobProvider.get(),
        registryBootstrappedMaintananceJobProvider.get(),
        oneTimeSyncJobProvider.get(),
        periodicSyncJobProvider.get(),
        registerDeviceJobProvider.get());
  }

  /**
   * Static entry point that forwards its arguments unchanged to the constructor, so both ways of
   * building give the same state.
   */
  public static KeepModule_ProvidesJobHolderFactory create(
      KeepModule module,
      Provider<MaintananceJobApplicationCreated> applicationCreatedMaintananceJobProvider,
      Provider<MaintenanceJobBootCompleted> bootCompletedMaintenanceJobProvider,
      Provider<MaintenanceJobPackageRemoved> packageRemovedMaintenanceJobProvider,
      Provider<MaintenanceJobPackageReplaced> packageReplacedMaintenanceJobProvider,
      Provider<MaintananceJobRegistryBootstrapped> registryBootstrappedMaintananceJobProvider,
      Provider<SyncJobOneTime> oneTimeSyncJobProvider,
      Provider<SyncJobPeriodic> periodicSyncJobProvider,
      Provider<RegisterDeviceJob> registerDeviceJobProvider) {
    return new KeepModule_ProvidesJobHolderFactory(
        module,
        applicationCreatedMaintananceJobProvider,
        bootCompletedMaintenanceJobProvider,
        packageRemovedMaintenanceJobProvider,
        packageReplacedMaintenanceJobProvider,
        registryBootstrappedMaintananceJobProvider,
        oneTimeSyncJobProvider,
        periodicSyncJobProvider,
        registerDeviceJobProvider);
  }

  /**
   * Usable without a factory object when the jobs are already at hand; each argument is passed
   * straight to the module method in the same position.
   */
  public static JobHolder providesJobHolder(
      KeepModule instance,
      MaintananceJobApplicationCreated applicationCreatedMaintananceJob,
      MaintenanceJobBootCompleted bootCompletedMaintenanceJob,
      MaintenanceJobPackageRemoved packageRemovedMaintenanceJob,
      MaintenanceJobPackageReplaced packageReplacedMaintenanceJob,
      MaintananceJobRegistryBootstrapped registryBootstrappedMaintananceJob,
      SyncJobOneTime oneTimeSyncJob,
      SyncJobPeriodic periodicSyncJob,
      RegisterDeviceJob registerDeviceJob) {
    // checkNotNullFromProvides returns the module's value unchanged, or throws a
    // NullPointerException if the module returned null, so callers of get never receive a null
    // JobHolder.
    return Preconditions.checkNotNullFromProvides(
        instance.providesJobHolder(
            applicationCreatedMaintananceJob,
            bootCompletedMaintenanceJob,
            packageRemovedMaintenanceJob,
            packageReplacedMaintenanceJob,
            registryBootstrappedMaintananceJob,
            oneTimeSyncJob,
            periodicSyncJob,
            registerDeviceJob));
  }
}
