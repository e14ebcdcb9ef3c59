/*
 * Hands KeepModule.providesAnimatedSyncInteractor a SyncInteractor and a SyncProgressSimulator,
 * both fetched from their providers on every get(). It caches nothing itself, so each call reaches
 * the module method again. The static method serves callers that already hold both inputs and do
 * without the provider objects.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.sync.SyncProgressSimulator;
import se.melterel.contactsync.clientapi.usecase.SyncInteractor;
import se.melterel.contactsync.clientapi.usecase.SyncInteractorAnimated;

/**
 * Builds SyncInteractorAnimated from SyncInteractor and SyncProgressSimulator through KeepModule.
 */
public final class KeepModule_ProvidesAnimatedSyncInteractorFactory
    implements Factory<SyncInteractorAnimated> {
  private final KeepModule module;

  private final Provider<SyncInteractor> syncInteractorProvider;

  private final Provider<SyncProgressSimulator> syncProgressSimulatorProvider;

  public KeepModule_ProvidesAnimatedSyncInteractorFactory(KeepModule module,
      Provider<SyncInteractor> syncInteractorProvider,
      Provider<SyncProgressSimulator> syncProgressSimulatorProvider) {
    this.module = module;
    this.syncInteractorProvider = syncInteractorProvider;
    this.syncProgressSimulatorProvider = syncProgressSimulatorProvider;
  }

  @Override
  public SyncInteractorAnimated get() {
    // Both providers are asked in argument order, the interactor before the simulator.
    return providesAnimatedSyncInteractor(module, syncInteractorProvider.get(),
        syncProgressSimulatorProvider.get());
  }

  /**
   * Like the constructor, this only stores the module and providers; nothing is requested until
   * get().
   */
  public static KeepModule_ProvidesAnimatedSyncInteractorFactory create(KeepModule module,
      Provider<SyncInteractor> syncInteractorProvider,
      Provider<SyncProgressSimulator> syncProgressSimulatorProvider) {
    return new KeepModule_ProvidesAnimatedSyncInteractorFactory(module, syncInteractorProvider,
        syncProgressSimulatorProvider);
  }

  public static SyncInteractorAnimated providesAnimatedSyncInteractor(KeepModule instance,
      SyncInteractor syncInteractor, SyncProgressSimulator syncProgressSimulator) {
    // A null from the module method makes checkNotNullFromProvides throw a NullPointerException
    // instead of handing null to the graph.
    return Preconditions.checkNotNullFromProvides(instance.providesAnimatedSyncInteractor(
        syncInteractor, syncProgressSimulator));
  }
}
