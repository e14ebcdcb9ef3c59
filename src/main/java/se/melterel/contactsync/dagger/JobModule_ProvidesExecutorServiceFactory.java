/*
 * Dagger Factory for the "jobExecutor" ExecutorService. It has no dependencies, so get() just
 * calls the module method.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

public final class JobModule_ProvidesExecutorServiceFactory implements Factory<ExecutorService> {
  private final JobModule module;

  public JobModule_ProvidesExecutorServiceFactory(JobModule module) {
    this.module = module;
  }

  @Override
  public ExecutorService get() {
    return providesExecutorService(module);
  }

  public static JobModule_ProvidesExecutorServiceFactory create(JobModule module) {
    return new JobModule_ProvidesExecutorServiceFactory(module);
  }

  /**
   * Each call creates a new single-thread executor through the module. The null check throws if
   * the module returns null.
   */
  public static ExecutorService providesExecutorService(JobModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesExecutorService());
  }
}
