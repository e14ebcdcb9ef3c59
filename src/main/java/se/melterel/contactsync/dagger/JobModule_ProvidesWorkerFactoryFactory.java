/*
 * Assembles the androidx.work WorkerFactory, the object WorkManager asks to instantiate workers.
 * It draws on five dependencies: a JobHolder, a JobDomainConverter, a JobExecutor, a
 * BatteryOptimizationRepository and a NotificationPresenter. get() resolves each from its provider
 * in that order and hands all five to JobModule.providesWorkerFactory. The result passes a
 * non-null check before it is returned. The static create and provides methods let callers build
 * the factory or run the module method directly without duplicating this wiring.
 */
package se.melterel.contactsync.dagger;

import androidx.work.WorkerFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.domain.JobDomainConverter;
import se.melterel.contactsync.job.JobExecutor;
import se.melterel.contactsync.job.JobHolder;
import se.melterel.contactsync.notification.NotificationPresenter;

public final class JobModule_ProvidesWorkerFactoryFactory implements Factory<WorkerFactory> {
  /**
   * The module that decides which WorkerFactory implementation is returned; this class only
   * gathers its inputs.
   */
  private final JobModule module;

  private final Provider<JobHolder> jobHolderProvider;

  private final Provider<JobDomainConverter> jobDomainConverterProvider;

  private final Provider<JobExecutor> jobExecutorProvider;

  private final Provider<BatteryOptimizationRepository> batteryOptimizationRepositoryProvider;

  private final Provider<NotificationPresenter> notificationPresenterProvider;

  public JobModule_ProvidesWorkerFactoryFactory(JobModule module,
      Provider<JobHolder> jobHolderProvider,
      Provider<JobDomainConverter> jobDomainConverterProvider,
      Provider<JobExecutor> jobExecutorProvider,
      Provider<BatteryOptimizationRepository> batteryOptimizationRepositoryProvider,
      Provider<NotificationPresenter> notificationPresenterProvider) {
    this.module = module;
    this.jobHolderProvider = jobHolderProvider;
    this.jobDomainConverterProvider = jobDomainConverterProvider;
    this.jobExecutorProvider = jobExecutorProvider;
    this.batteryOptimizationRepositoryProvider = batteryOptimizationRepositoryProvider;
    this.notificationPresenterProvider = notificationPresenterProvider;
  }

  @Override
  public WorkerFactory get() {
    // All five providers are read on every call, left to right. If any provider throws, the module
    // method is never reached. Because nothing is cached, two calls can produce two different
    // factories unless the providers or the module reuse instances.
    return providesWorkerFactory(module, jobHolderProvider.get(), jobDomainConverterProvider.get(), jobExecutorProvider.get(), batteryOptimizationRepositoryProvider.get(), notificationPresenterProvider.get());
  }

  public static JobModule_ProvidesWorkerFactoryFactory create(JobModule module,
      Provider<JobHolder> jobHolderProvider,
      Provider<JobDomainConverter> jobDomainConverterProvider,
      Provider<JobExecutor> jobExecutorProvider,
      Provider<BatteryOptimizationRepository> batteryOptimizationRepositoryProvider,
      Provider<NotificationPresenter> notificationPresenterProvider) {
    // Stores the providers without resolving them, so an unresolvable dependency is only noticed
    // on the first get().
    return new JobModule_ProvidesWorkerFactoryFactory(module, jobHolderProvider, jobDomainConverterProvider, jobExecutorProvider, batteryOptimizationRepositoryProvider, notificationPresenterProvider);
  }

  public static WorkerFactory providesWorkerFactory(JobModule instance, JobHolder jobHolder,
      JobDomainConverter jobDomainConverter, JobExecutor jobExecutor,
      BatteryOptimizationRepository batteryOptimizationRepository,
      NotificationPresenter notificationPresenter) {
    // Throws a NullPointerException if the module returns null, so consumers never receive a null
    // WorkerFactory.
    return Preconditions.checkNotNullFromProvides(instance.providesWorkerFactory(jobHolder, jobDomainConverter, jobExecutor, batteryOptimizationRepository, notificationPresenter));
  }
}
