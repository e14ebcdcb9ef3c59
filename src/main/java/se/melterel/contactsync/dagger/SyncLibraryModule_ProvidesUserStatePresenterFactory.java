/*
 * Builds a UserStatePresenter on demand for dependency injection by taking one instance from each
 * of three interactor providers and passing them, with the module, to the module's
 * providesUserStatePresenter method. The constructor and the static create method only store the
 * module and the providers. No interactor is resolved until get is called, so each get asks the
 * providers afresh. The static providesUserStatePresenter overload lets a caller that already
 * holds the interactors skip the providers, and it rejects a null result from the module.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.UserStatePresenter;
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactContainersInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactsFromContainerInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor;

public final class SyncLibraryModule_ProvidesUserStatePresenterFactory implements Factory<UserStatePresenter> {
  private final SyncLibraryModule module;

  private final Provider<FetchContactContainersInteractor> fetchContactContainersInteractorProvider;

  private final Provider<FetchContactsFromContainerInteractor> fetchContactsFromContainerInteractorProvider;

  private final Provider<SendUserStateInteractor> sendUserStateInteractorProvider;

  public SyncLibraryModule_ProvidesUserStatePresenterFactory(SyncLibraryModule module,
      Provider<FetchContactContainersInteractor> fetchContactContainersInteractorProvider,
      Provider<FetchContactsFromContainerInteractor> fetchContactsFromContainerInteractorProvider,
      Provider<SendUserStateInteractor> sendUserStateInteractorProvider) {
    this.module = module;
    this.fetchContactContainersInteractorProvider = fetchContactContainersInteractorProvider;
    this.fetchContactsFromContainerInteractorProvider = fetchContactsFromContainerInteractorProvider;
    this.sendUserStateInteractorProvider = sendUserStateInteractorProvider;
  }

  @Override
  public UserStatePresenter get() {
    // The three providers are resolved in argument order on every call. Whether they hand back the
    // same interactors or new ones depends on how those providers are scoped, which this class
    // does not decide.
    return providesUserStatePresenter(module, fetchContactContainersInteractorProvider.get(), fetchContactsFromContainerInteractorProvider.get(), sendUserStateInteractorProvider.get());
  }

  public static SyncLibraryModule_ProvidesUserStatePresenterFactory create(SyncLibraryModule module,
      Provider<FetchContactContainersInteractor> fetchContactContainersInteractorProvider,
      Provider<FetchContactsFromContainerInteractor> fetchContactsFromContainerInteractorProvider,
      Provider<SendUserStateInteractor> sendUserStateInteractorProvider) {
    return new SyncLibraryModule_ProvidesUserStatePresenterFactory(module, fetchContactContainersInteractorProvider, fetchContactsFromContainerInteractorProvider, sendUserStateInteractorProvider);
  }

  public static UserStatePresenter providesUserStatePresenter(SyncLibraryModule instance,
      FetchContactContainersInteractor fetchContactContainersInteractor,
      FetchContactsFromContainerInteractor fetchContactsFromContainerInteractor,
      SendUserStateInteractor sendUserStateInteractor) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null presenter is never injected through this path.
    return Preconditions.checkNotNullFromProvides(instance.providesUserStatePresenter(fetchContactContainersInteractor, fetchContactsFromContainerInteractor, sendUserStateInteractor));
  }
}
