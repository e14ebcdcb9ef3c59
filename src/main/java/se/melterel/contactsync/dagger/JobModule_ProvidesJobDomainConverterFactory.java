/*
 * Dagger Factory that obtains a JobDomainConverter from JobModule, with no inputs besides the
 * module instance.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.domain.JobDomainConverter;

public final class JobModule_ProvidesJobDomainConverterFactory implements Factory<JobDomainConverter> {
  private final JobModule module;

  public JobModule_ProvidesJobDomainConverterFactory(JobModule module) {
    this.module = module;
  }

  @Override
  public JobDomainConverter get() {
    return providesJobDomainConverter(module);
  }

  public static JobModule_ProvidesJobDomainConverterFactory create(JobModule module) {
    return new JobModule_ProvidesJobDomainConverterFactory(module);
  }

  /**
   * Every call yields a new converter from the module. The result passes through Dagger's null
   * check, which throws NullPointerException on null.
   */
  public static JobDomainConverter providesJobDomainConverter(JobModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesJobDomainConverter());
  }
}
