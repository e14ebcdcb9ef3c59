/*
 * Produces a SyncInteractor by handing the Application and a SyncInterface from its two providers
 * to the module's providesSyncInteractor. get resolves both providers on each call, context first
 * and then the sync interface. The static helper throws a NullPointerException if the module
 * returns null.
 */
package app.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.clientapi.usecase.SyncInteractor;

public final class KeepModule_ProvidesSyncInteractorFactory implements Factory<SyncInteractor> {
  private final KeepModule module;

  private final Provider<Application> contextProvider;

  /**
   * Typed as the SyncInterface interface rather than a concrete class; whatever the graph binds
   * for that type is passed through unchanged.
   */
  private final Provider<SyncInterface> syncInterfaceProvider;

  public KeepModule_ProvidesSyncInteractorFactory(KeepModule module,
      Provider<Application> contextProvider, Provider<SyncInterface> syncInterfaceProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.syncInterfaceProvider = syncInterfaceProvider;
  }

  @Override
  public SyncInteractor get() {
    return providesSyncInteractor(module, contextProvider.get(), syncInterfaceProvider.get());
  }

  public static KeepModule_ProvidesSyncInteractorFactory create(KeepModule module,
      Provider<Application> contextProvider, Provider<SyncInterface> syncInterfaceProvider) {
    return new KeepModule_ProvidesSyncInteractorFactory(module, contextProvider, syncInterfaceProvider);
  }

  /**
   * Callable directly with a ready Application and SyncInterface, applying the same null check as
   * get.
   */
  public static SyncInteractor providesSyncInteractor(KeepModule instance, Application context,
      SyncInterface syncInterface) {
    return Preconditions.checkNotNullFromProvides(instance.providesSyncInteractor(context, syncInterface));
  }
}
