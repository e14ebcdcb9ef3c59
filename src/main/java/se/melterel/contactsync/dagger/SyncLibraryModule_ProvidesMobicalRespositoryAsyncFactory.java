/*
 * Yields MobicalRepositoryAsyncAdapterImpl by resolving a MobicalRepository on each get() and
 * passing it to the module's providesMobicalRespositoryAsync. The static helper makes that call
 * and checks the result for null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.domain.MobicalRepositoryAsyncAdapterImpl;
import se.melterel.contactsync.repository.MobicalRepository;

/**
 * Provides MobicalRepositoryAsyncAdapterImpl over MobicalRepository through SyncLibraryModule; the
 * spelling of the name follows the module method.
 */
public final class SyncLibraryModule_ProvidesMobicalRespositoryAsyncFactory
    implements Factory<MobicalRepositoryAsyncAdapterImpl> {
  private final SyncLibraryModule module;

  /**
   * Resolved inside get(), so the repository is created only when the adapter is requested.
   */
  private final Provider<MobicalRepository> mobicalRepositoryProvider;

  public SyncLibraryModule_ProvidesMobicalRespositoryAsyncFactory(SyncLibraryModule module,
      Provider<MobicalRepository> mobicalRepositoryProvider) {
    this.module = module;
    this.mobicalRepositoryProvider = mobicalRepositoryProvider;
  }

  @Override
  public MobicalRepositoryAsyncAdapterImpl get() {
    // Each call delegates again; this factory keeps no adapter between calls.
    return providesMobicalRespositoryAsync(module, mobicalRepositoryProvider.get());
  }

  public static SyncLibraryModule_ProvidesMobicalRespositoryAsyncFactory create(
      SyncLibraryModule module, Provider<MobicalRepository> mobicalRepositoryProvider) {
    return new SyncLibraryModule_ProvidesMobicalRespositoryAsyncFactory(module,
        mobicalRepositoryProvider);
  }

  public static MobicalRepositoryAsyncAdapterImpl providesMobicalRespositoryAsync(
      SyncLibraryModule instance, MobicalRepository mobicalRepository) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesMobicalRespositoryAsync(
        mobicalRepository));
  }
}
