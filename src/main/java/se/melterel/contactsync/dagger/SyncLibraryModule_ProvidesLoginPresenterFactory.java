/*
 * Yields the LoginPresenter by resolving a LoginInteractor at each get() and handing it to the
 * module's providesLoginPresenter. The static helper checks the result for null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.LoginPresenter;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;

/**
 * Wraps the LoginInteractor in a LoginPresenter through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesLoginPresenterFactory
    implements Factory<LoginPresenter> {
  private final SyncLibraryModule module;

  /**
   * Resolved per get(), so the presenter receives whatever instance this provider yields at that
   * moment.
   */
  private final Provider<LoginInteractor> loginInteractorProvider;

  public SyncLibraryModule_ProvidesLoginPresenterFactory(SyncLibraryModule module,
      Provider<LoginInteractor> loginInteractorProvider) {
    this.module = module;
    this.loginInteractorProvider = loginInteractorProvider;
  }

  @Override
  public LoginPresenter get() {
    return providesLoginPresenter(module, loginInteractorProvider.get());
  }

  public static SyncLibraryModule_ProvidesLoginPresenterFactory create(SyncLibraryModule module,
      Provider<LoginInteractor> loginInteractorProvider) {
    return new SyncLibraryModule_ProvidesLoginPresenterFactory(module, loginInteractorProvider);
  }

  public static LoginPresenter providesLoginPresenter(SyncLibraryModule instance,
      LoginInteractor loginInteractor) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesLoginPresenter(loginInteractor));
  }
}
