/*
 * Supplies a ProfileRepository by passing the RestServiceKeep client to
 * KeepModule.providesProfileRepository. get resolves the client on each call and delegates to the
 * static providesProfileRepository, which can also be called directly with a client in hand.
 */
package app.dagger;

import app.net.RestServiceKeep;
import app.repository.ProfileRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeepModule_ProvidesProfileRepositoryFactory implements Factory<ProfileRepository> {
  private final KeepModule module;

  private final Provider<RestServiceKeep> restServiceKeepProvider;

  public KeepModule_ProvidesProfileRepositoryFactory(
      KeepModule module, Provider<RestServiceKeep> restServiceKeepProvider) {
    this.module = module;
    this.restServiceKeepProvider = restServiceKeepProvider;
  }

  @Override
  public ProfileRepository get() {
    return providesProfileRepository(module, restServiceKeepProvider.get());
  }

  public static KeepModule_ProvidesProfileRepositoryFactory create(
      KeepModule module, Provider<RestServiceKeep> restServiceKeepProvider) {
    return new KeepModule_ProvidesProfileRepositoryFactory(module, restServiceKeepProvider);
  }

  public static ProfileRepository providesProfileRepository(
      KeepModule instance, RestServiceKeep restServiceKeep) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so a
    // null repository never reaches injection sites.
    return Preconditions.checkNotNullFromProvides(
        instance.providesProfileRepository(restServiceKeep));
  }
}
