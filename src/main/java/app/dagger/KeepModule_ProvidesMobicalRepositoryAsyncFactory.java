/*
 * Binds the MobicalRepositoryAsyncAdapter interface by passing a MobicalRepositoryAsyncAdapterImpl
 * to KeepModule.providesMobicalRepositoryAsync. get resolves the implementation and delegates to
 * the static providesMobicalRepositoryAsync, which forwards to the module and rejects a null
 * result.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.domain.MobicalRepositoryAsyncAdapterImpl;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;

public final class KeepModule_ProvidesMobicalRepositoryAsyncFactory
    implements Factory<MobicalRepositoryAsyncAdapter> {
  private final KeepModule module;

  /**
   * Provider for the concrete implementation; it is only resolved inside get, so constructing this
   * factory builds no implementation.
   */
  private final Provider<MobicalRepositoryAsyncAdapterImpl> mobicalRespositoryAsyncProvider;

  public KeepModule_ProvidesMobicalRepositoryAsyncFactory(
      KeepModule module,
      Provider<MobicalRepositoryAsyncAdapterImpl> mobicalRespositoryAsyncProvider) {
    this.module = module;
    this.mobicalRespositoryAsyncProvider = mobicalRespositoryAsyncProvider;
  }

  @Override
  public MobicalRepositoryAsyncAdapter get() {
    // Resolves the implementation again on each call; this class caches nothing, so any reuse
    // depends on the provider or the module.
    return providesMobicalRepositoryAsync(module, mobicalRespositoryAsyncProvider.get());
  }

  public static KeepModule_ProvidesMobicalRepositoryAsyncFactory create(
      KeepModule module,
      Provider<MobicalRepositoryAsyncAdapterImpl> mobicalRespositoryAsyncProvider) {
    return new KeepModule_ProvidesMobicalRepositoryAsyncFactory(module, mobicalRespositoryAsyncProvider);
  }

  public static MobicalRepositoryAsyncAdapter providesMobicalRepositoryAsync(
      KeepModule instance, MobicalRepositoryAsyncAdapterImpl mobicalRespositoryAsync) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesMobicalRepositoryAsync(mobicalRespositoryAsync));
  }
}
