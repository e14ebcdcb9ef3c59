/*
 * Dagger module that tells the graph how to build the job layer: the maintenance and sync jobs,
 * the device registration job, the domain converter, a named single-thread executor, the job
 * executor and scheduler, and the WorkerFactory that joins them. Every binding is @Singleton, so
 * within one component each is built once and the same instance goes to every consumer. For
 * example, the one JobDomainConverter built here is shared by the scheduler and the worker
 * factory. Dependencies not built here, such as SyncLibraryMaintenance or JobHolder, must be bound
 * elsewhere in the component, by another module or an @Inject constructor.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import androidx.work.WorkerFactory;

import dagger.Provides;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Named;
import javax.inject.Singleton;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.domain.JobDomainConverter;
import se.melterel.contactsync.domain.JobExecutorImpl;
import se.melterel.contactsync.domain.JobSchedulerImpl;
import se.melterel.contactsync.domain.WorkerFactoryImpl;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;
import se.melterel.contactsync.job.JobExecutor;
import se.melterel.contactsync.job.JobHolder;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.job.jobs.MaintananceJobApplicationCreated;
import se.melterel.contactsync.job.jobs.MaintananceJobRegistryBootstrapped;
import se.melterel.contactsync.job.jobs.MaintenanceJobBootCompleted;
import se.melterel.contactsync.job.jobs.MaintenanceJobPackageRemoved;
import se.melterel.contactsync.job.jobs.MaintenanceJobPackageReplaced;
import se.melterel.contactsync.job.jobs.RegisterDeviceJob;
import se.melterel.contactsync.job.jobs.SyncJobOneTime;
import se.melterel.contactsync.job.jobs.SyncJobPeriodic;
import se.melterel.contactsync.notification.NotificationPresenter;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;

@dagger.Module
public class JobModule {
    /**
     * The five maintenance job providers follow one pattern: each wraps the SyncLibraryMaintenance
     * from the graph in its own job class and adds no logic, differing only in the class it
     * builds.
     */
    @Provides
    @Singleton
    MaintananceJobApplicationCreated providesApplicationCreatedMaintananceJob(SyncLibraryMaintenance syncLibraryMaintenance) {
        return new MaintananceJobApplicationCreated(syncLibraryMaintenance);
    }

    @Provides
    @Singleton
    MaintenanceJobBootCompleted providesBootCompletedMaintenanceJob(SyncLibraryMaintenance syncLibraryMaintenance) {
        return new MaintenanceJobBootCompleted(syncLibraryMaintenance);
    }

    @Provides
    @Singleton
    MaintenanceJobPackageRemoved providesPackageRemovedMaintenanceJob(SyncLibraryMaintenance syncLibraryMaintenance) {
        return new MaintenanceJobPackageRemoved(syncLibraryMaintenance);
    }

    @Provides
    @Singleton
    MaintenanceJobPackageReplaced providesPackageReplacedMaintenanceJob(SyncLibraryMaintenance syncLibraryMaintenance) {
        return new MaintenanceJobPackageReplaced(syncLibraryMaintenance);
    }

    @Provides
    @Singleton
    MaintananceJobRegistryBootstrapped providesRegistryBootstrappedMaintananceJob(SyncLibraryMaintenance syncLibraryMaintenance) {
        return new MaintananceJobRegistryBootstrapped(syncLibraryMaintenance);
    }

    /**
     * The one-time and periodic sync jobs take the same four dependencies.
     * CheckSyncBlockedInteractor, SyncInterface and EventTracker come from elsewhere in the graph.
     */
    @Provides
    @Singleton
    SyncJobOneTime providesOneTimeSyncJob(Application context, CheckSyncBlockedInteractor checkSyncBlockedInteractor,
                                          SyncInterface syncInterface, EventTracker eventTracker) {
        return new SyncJobOneTime(context, checkSyncBlockedInteractor, syncInterface, eventTracker);
    }

    @Provides
    @Singleton
    SyncJobPeriodic providesPeriodicSyncJob(Application context, CheckSyncBlockedInteractor checkSyncBlockedInteractor,
                                            SyncInterface syncInterface, EventTracker eventTracker) {
        return new SyncJobPeriodic(context, checkSyncBlockedInteractor, syncInterface, eventTracker);
    }

    @Provides
    @Singleton
    RegisterDeviceJob providesRegisterDeviceJob(RegisterDeviceInteractor registerDeviceInteractor,
                                                SyncSettingsDataStore syncSettingsDataStore) {
        return new RegisterDeviceJob(registerDeviceInteractor, syncSettingsDataStore);
    }

    @Provides
    @Singleton
    JobDomainConverter providesJobDomainConverter() {
        return new JobDomainConverter();
    }

    @Provides
    @Singleton
    @Named("jobExecutor")
    ExecutorService providesExecutorService() {
        // A single-thread executor runs its tasks one at a time in submission order, on one worker
        // thread that stays alive until the executor is shut down.
        return Executors.newSingleThreadExecutor();
    }

    @Provides
    @Singleton
    JobExecutor providesJobExecutor(@Named("jobExecutor") ExecutorService executor) {
        return new JobExecutorImpl(executor);
    }

    @Provides
    @Singleton
    JobScheduler providesJobScheduler(Application context, JobDomainConverter jobDomainConverter) {
        return new JobSchedulerImpl(context, jobDomainConverter);
    }

    /**
     * Joins the job layer together. The WorkerFactory receives the shared converter and executor
     * built in this module, plus the JobHolder, battery optimization repository and notification
     * presenter supplied by the rest of the graph.
     */
    @Provides
    @Singleton
    WorkerFactory providesWorkerFactory(JobHolder jobHolder, JobDomainConverter jobDomainConverter,
                                        JobExecutor jobExecutor, BatteryOptimizationRepository batteryOptimizationRepository,
                                        NotificationPresenter notificationPresenter) {
        return new WorkerFactoryImpl(jobHolder, jobDomainConverter, jobExecutor, batteryOptimizationRepository, notificationPresenter);
    }
}
