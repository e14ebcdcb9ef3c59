/*
 * Supplies a LogoutPresenter by combining a LogoutInteractor and a LogoutObserverKeep through
 * KeepModule.providesLogoutPresenter. Both inputs come from other bindings, so each get call also
 * resolves the interactor and the observer through their own providers.
 */
package app.dagger;

import app.domain.LogoutObserverKeep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor;

public final class KeepModule_ProvidesLogoutPresenterFactory implements Factory<LogoutPresenter> {
  private final KeepModule module;

  private final Provider<LogoutInteractor> logoutInteractorProvider;

  private final Provider<LogoutObserverKeep> logoutObserverKeepProvider;

  public KeepModule_ProvidesLogoutPresenterFactory(
      KeepModule module,
      Provider<LogoutInteractor> logoutInteractorProvider,
      Provider<LogoutObserverKeep> logoutObserverKeepProvider) {
    this.module = module;
    this.logoutInteractorProvider = logoutInteractorProvider;
    this.logoutObserverKeepProvider = logoutObserverKeepProvider;
  }

  @Override
  public LogoutPresenter get() {
    // Resolves the interactor first, then the observer, in the module method's parameter order;
    // each call resolves both again.
    return providesLogoutPresenter(
        module, logoutInteractorProvider.get(), logoutObserverKeepProvider.get());
  }

  public static KeepModule_ProvidesLogoutPresenterFactory create(
      KeepModule module,
      Provider<LogoutInteractor> logoutInteractorProvider,
      Provider<LogoutObserverKeep> logoutObserverKeepProvider) {
    return new KeepModule_ProvidesLogoutPresenterFactory(
        module, logoutInteractorProvider, logoutObserverKeepProvider);
  }

  public static LogoutPresenter providesLogoutPresenter(
      KeepModule instance,
      LogoutInteractor logoutInteractor,
      LogoutObserverKeep logoutObserverKeep) {
    // Passes the module result through checkNotNullFromProvides, which throws a
    // NullPointerException on null instead of returning it.
    return Preconditions.checkNotNullFromProvides(
        instance.providesLogoutPresenter(logoutInteractor, logoutObserverKeep));
  }
}
