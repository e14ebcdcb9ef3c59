/*
 * Supplies the contact container fetch use case by combining the executor and the sync repository.
 * get() reads both providers, executor first, and passes them with the module to the static
 * method. That method calls the module and rejects null. Nothing is cached, so every get() repeats
 * the lookups and the module call.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactContainersInteractor;
import se.melterel.contactsync.domain.KotlinExecutor;
import se.melterel.contactsync.repository.SyncRepository;

/**
 * Provides FetchContactContainersInteractor from the executor and the sync repository through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesFetchContactContainersInteractorFactory
    implements Factory<FetchContactContainersInteractor> {
  private final SyncLibraryModule module;

  /**
   * Resolved together with the repository on each get(); the factory does not choose or share an
   * executor itself.
   */
  private final Provider<KotlinExecutor> kotlinExecutorProvider;

  private final Provider<SyncRepository> syncRepositoryProvider;

  public SyncLibraryModule_ProvidesFetchContactContainersInteractorFactory(SyncLibraryModule module,
      Provider<KotlinExecutor> kotlinExecutorProvider,
      Provider<SyncRepository> syncRepositoryProvider) {
    this.module = module;
    this.kotlinExecutorProvider = kotlinExecutorProvider;
    this.syncRepositoryProvider = syncRepositoryProvider;
  }

  @Override
  public FetchContactContainersInteractor get() {
    return providesFetchContactContainersInteractor(module, kotlinExecutorProvider.get(),
        syncRepositoryProvider.get());
  }

  /**
   * Static creator; it stores references only.
   */
  public static SyncLibraryModule_ProvidesFetchContactContainersInteractorFactory create(
      SyncLibraryModule module, Provider<KotlinExecutor> kotlinExecutorProvider,
      Provider<SyncRepository> syncRepositoryProvider) {
    return new SyncLibraryModule_ProvidesFetchContactContainersInteractorFactory(module,
        kotlinExecutorProvider, syncRepositoryProvider);
  }

  /**
   * Direct entry point for callers that already hold both dependencies.
   */
  public static FetchContactContainersInteractor providesFetchContactContainersInteractor(
      SyncLibraryModule instance, KotlinExecutor kotlinExecutor, SyncRepository syncRepository) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesFetchContactContainersInteractor(
        kotlinExecutor, syncRepository));
  }
}
