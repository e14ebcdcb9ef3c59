package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;

/**
 * Provides TelenorConnectTaskExecutor from the TokenInteractor through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesTelenorConnectTaskExecutorFactory
    implements Factory<TelenorConnectTaskExecutor> {
  private final SyncLibraryModule module;

  private final Provider<TokenInteractor> tokenInteractorProvider;

  public SyncLibraryModule_ProvidesTelenorConnectTaskExecutorFactory(SyncLibraryModule module,
      Provider<TokenInteractor> tokenInteractorProvider) {
    this.module = module;
    this.tokenInteractorProvider = tokenInteractorProvider;
  }

  @Override
  public TelenorConnectTaskExecutor get() {
    return providesTelenorConnectTaskExecutor(module, tokenInteractorProvider.get());
  }

  public static SyncLibraryModule_ProvidesTelenorConnectTaskExecutorFactory create(
      SyncLibraryModule module, Provider<TokenInteractor> tokenInteractorProvider) {
    return new SyncLibraryModule_ProvidesTelenorConnectTaskExecutorFactory(module,
        tokenInteractorProvider);
  }

  public static TelenorConnectTaskExecutor providesTelenorConnectTaskExecutor(
      SyncLibraryModule instance, TokenInteractor tokenInteractor) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesTelenorConnectTaskExecutor(
        tokenInteractor));
  }
}
