/*
 * Produces the version check presenter: get() fetches the interactor from its single provider and
 * hands it to the module, then the result is checked for null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.presenter.CheckVersionPresenter;
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;

/**
 * Wraps the CheckVersionInteractor in a CheckVersionPresenter through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesCheckVersionPresenterFactory
    implements Factory<CheckVersionPresenter> {
  private final SyncLibraryModule module;

  /**
   * Queried lazily: the interactor is not resolved until get() is called, so building this factory
   * does not build the interactor.
   */
  private final Provider<CheckVersionInteractor> checkVersionInteractorProvider;

  public SyncLibraryModule_ProvidesCheckVersionPresenterFactory(SyncLibraryModule module,
      Provider<CheckVersionInteractor> checkVersionInteractorProvider) {
    this.module = module;
    this.checkVersionInteractorProvider = checkVersionInteractorProvider;
  }

  @Override
  public CheckVersionPresenter get() {
    return providesCheckVersionPresenter(module, checkVersionInteractorProvider.get());
  }

  /**
   * Static entry point for component code; it only stores the arguments.
   */
  public static SyncLibraryModule_ProvidesCheckVersionPresenterFactory create(
      SyncLibraryModule module, Provider<CheckVersionInteractor> checkVersionInteractorProvider) {
    return new SyncLibraryModule_ProvidesCheckVersionPresenterFactory(module,
        checkVersionInteractorProvider);
  }

  public static CheckVersionPresenter providesCheckVersionPresenter(SyncLibraryModule instance,
      CheckVersionInteractor checkVersionInteractor) {
    // Throws a NullPointerException when the module returns null for the presenter.
    return Preconditions.checkNotNullFromProvides(instance.providesCheckVersionPresenter(
        checkVersionInteractor));
  }
}
