/*
 * Supplies the version check interactor to the injection graph. On each get() call it takes the
 * Application and the remote config interactor from two providers and passes them to the module's
 * method. The static providesCheckVersionInteractor can also be called directly with ready values,
 * which skips the providers.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

/**
 * Provides CheckVersionInteractor from the Application context and the remote config interactor
 * through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesCheckVersionInteractorFactory
    implements Factory<CheckVersionInteractor> {
  private final SyncLibraryModule module;

  /**
   * Typed as Application, so the context passed on is the application-wide one rather than an
   * activity.
   */
  private final Provider<Application> contextProvider;

  private final Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider;

  public SyncLibraryModule_ProvidesCheckVersionInteractorFactory(SyncLibraryModule module,
      Provider<Application> contextProvider,
      Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.fetchRemoteConfigInteractorProvider = fetchRemoteConfigInteractorProvider;
  }

  /**
   * Both providers are queried on every call; nothing is stored between calls.
   */
  @Override
  public CheckVersionInteractor get() {
    return providesCheckVersionInteractor(module, contextProvider.get(),
        fetchRemoteConfigInteractorProvider.get());
  }

  public static SyncLibraryModule_ProvidesCheckVersionInteractorFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider,
      Provider<FetchRemoteConfigInteractor> fetchRemoteConfigInteractorProvider) {
    return new SyncLibraryModule_ProvidesCheckVersionInteractorFactory(module, contextProvider,
        fetchRemoteConfigInteractorProvider);
  }

  public static CheckVersionInteractor providesCheckVersionInteractor(SyncLibraryModule instance,
      Application context, FetchRemoteConfigInteractor fetchRemoteConfigInteractor) {
    // A null from the module method fails here with a NullPointerException instead of reaching the
    // consumer.
    return Preconditions.checkNotNullFromProvides(instance.providesCheckVersionInteractor(context,
        fetchRemoteConfigInteractor));
  }
}
