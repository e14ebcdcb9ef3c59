/*
 * Dagger Factory for JobScheduler. On each get() it fetches the Application and then the
 * JobDomainConverter from their providers, and passes both to JobModule, which builds a
 * JobSchedulerImpl.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.domain.JobDomainConverter;
import se.melterel.contactsync.job.JobScheduler;

public final class JobModule_ProvidesJobSchedulerFactory implements Factory<JobScheduler> {
  private final JobModule module;

  /**
   * Supplies the Application used as context. It is taken from the provider at get() time and not
   * stored.
   */
  private final Provider<Application> contextProvider;

  private final Provider<JobDomainConverter> jobDomainConverterProvider;

  public JobModule_ProvidesJobSchedulerFactory(JobModule module,
      Provider<Application> contextProvider,
      Provider<JobDomainConverter> jobDomainConverterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.jobDomainConverterProvider = jobDomainConverterProvider;
  }

  /**
   * Nothing is cached here, so each call builds a new scheduler. Sharing one instance has to be
   * arranged by whatever wraps this factory.
   */
  @Override
  public JobScheduler get() {
    return providesJobScheduler(module, contextProvider.get(), jobDomainConverterProvider.get());
  }

  public static JobModule_ProvidesJobSchedulerFactory create(JobModule module,
      Provider<Application> contextProvider,
      Provider<JobDomainConverter> jobDomainConverterProvider) {
    return new JobModule_ProvidesJobSchedulerFactory(module, contextProvider, jobDomainConverterProvider);
  }

  public static JobScheduler providesJobScheduler(JobModule instance, Application context,
      JobDomainConverter jobDomainConverter) {
    return Preconditions.checkNotNullFromProvides(instance.providesJobScheduler(context, jobDomainConverter));
  }
}
