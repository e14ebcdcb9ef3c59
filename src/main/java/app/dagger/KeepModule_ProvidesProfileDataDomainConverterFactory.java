/*
 * Supplies a ProfileDataDomainConverter built by KeepModule.providesProfileDataDomainConverter
 * from the Application context. get resolves the context and delegates to the static method, which
 * throws a NullPointerException if the module returns null.
 */
package app.dagger;

import android.app.Application;

import app.domain.ProfileDataDomainConverter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeepModule_ProvidesProfileDataDomainConverterFactory
    implements Factory<ProfileDataDomainConverter> {
  private final KeepModule module;

  private final Provider<Application> contextProvider;

  public KeepModule_ProvidesProfileDataDomainConverterFactory(
      KeepModule module, Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProfileDataDomainConverter get() {
    // The context is resolved on every call and this class keeps no converter, so whether callers
    // share one depends on the module or on scoping outside this class.
    return providesProfileDataDomainConverter(module, contextProvider.get());
  }

  public static KeepModule_ProvidesProfileDataDomainConverterFactory create(
      KeepModule module, Provider<Application> contextProvider) {
    return new KeepModule_ProvidesProfileDataDomainConverterFactory(module, contextProvider);
  }

  public static ProfileDataDomainConverter providesProfileDataDomainConverter(
      KeepModule instance, Application context) {
    return Preconditions.checkNotNullFromProvides(
        instance.providesProfileDataDomainConverter(context));
  }
}
