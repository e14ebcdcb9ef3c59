/*
 * Combines two provider results, the Application and a FetchRemoteConfigInteractor, in a call to
 * KeepModule.providesInfobannerInteractor that is made afresh on every get(). The constructor and
 * create only store the module and providers, and no interactor is kept between calls.
 */
package app.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

/**
 * Builds InfobannerInteractor from the Application and the remote config interactor through
 * KeepModule.
 */
public final class KeepModule_ProvidesInfobannerInteractorFactory
    implements Factory<InfobannerInteractor> {
  private final KeepModule module;

  private final Provider<Application> contextProvider;

  private final Provider<FetchRemoteConfigInteractor> interactorProvider;

  public KeepModule_ProvidesInfobannerInteractorFactory(KeepModule module,
      Provider<Application> contextProvider,
      Provider<FetchRemoteConfigInteractor> interactorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public InfobannerInteractor get() {
    // The Application is requested before the interactor, matching the module method's parameter
    // order.
    return providesInfobannerInteractor(module, contextProvider.get(), interactorProvider.get());
  }

  public static KeepModule_ProvidesInfobannerInteractorFactory create(KeepModule module,
      Provider<Application> contextProvider,
      Provider<FetchRemoteConfigInteractor> interactorProvider) {
    return new KeepModule_ProvidesInfobannerInteractorFactory(module, contextProvider,
        interactorProvider);
  }

  /**
   * Static path taking both inputs directly, for callers that already hold them.
   */
  public static InfobannerInteractor providesInfobannerInteractor(KeepModule instance,
      Application context, FetchRemoteConfigInteractor interactor) {
    // A null InfobannerInteractor from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesInfobannerInteractor(context,
        interactor));
  }
}
