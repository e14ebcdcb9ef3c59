/*
 * Supplies a MergeRepository by passing the RestServiceKeep client to
 * KeepModule.providesMergeRepository. get resolves the client each time and delegates to the
 * static providesMergeRepository, which can also be called on its own when a client is already at
 * hand.
 */
package app.dagger;

import app.net.RestServiceKeep;
import app.repository.MergeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeepModule_ProvidesMergeRepositoryFactory implements Factory<MergeRepository> {
  private final KeepModule module;

  private final Provider<RestServiceKeep> restServiceKeepProvider;

  public KeepModule_ProvidesMergeRepositoryFactory(
      KeepModule module, Provider<RestServiceKeep> restServiceKeepProvider) {
    this.module = module;
    this.restServiceKeepProvider = restServiceKeepProvider;
  }

  @Override
  public MergeRepository get() {
    return providesMergeRepository(module, restServiceKeepProvider.get());
  }

  public static KeepModule_ProvidesMergeRepositoryFactory create(
      KeepModule module, Provider<RestServiceKeep> restServiceKeepProvider) {
    return new KeepModule_ProvidesMergeRepositoryFactory(module, restServiceKeepProvider);
  }

  public static MergeRepository providesMergeRepository(
      KeepModule instance, RestServiceKeep restServiceKeep) {
    // A null from the module makes checkNotNullFromProvides throw a NullPointerException; any
    // other value is returned as is.
    return Preconditions.checkNotNullFromProvides(
        instance.providesMergeRepository(restServiceKeep));
  }
}
