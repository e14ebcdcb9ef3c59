/*
 * Dagger Factory for JobExecutor. get() pulls an ExecutorService from the provider and passes it
 * to JobModule, which wraps it in JobExecutorImpl.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import se.melterel.contactsync.job.JobExecutor;

public final class JobModule_ProvidesJobExecutorFactory implements Factory<JobExecutor> {
  private final JobModule module;

  /**
   * Supplies the executor at get() time. The JobModule method this factory serves takes the
   * executor qualified as "jobExecutor".
   */
  private final Provider<ExecutorService> executorProvider;

  public JobModule_ProvidesJobExecutorFactory(JobModule module,
      Provider<ExecutorService> executorProvider) {
    this.module = module;
    this.executorProvider = executorProvider;
  }

  @Override
  public JobExecutor get() {
    return providesJobExecutor(module, executorProvider.get());
  }

  public static JobModule_ProvidesJobExecutorFactory create(JobModule module,
      Provider<ExecutorService> executorProvider) {
    return new JobModule_ProvidesJobExecutorFactory(module, executorProvider);
  }

  /**
   * Rejects a null JobExecutor from the module with a NullPointerException.
   */
  public static JobExecutor providesJobExecutor(JobModule instance, ExecutorService executor) {
    return Preconditions.checkNotNullFromProvides(instance.providesJobExecutor(executor));
  }
}
