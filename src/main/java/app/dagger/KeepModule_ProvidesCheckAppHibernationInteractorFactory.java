/*
 * Fetches a CheckAppHibernationInteractorImpl from its provider on each get() and passes it to
 * KeepModule.providesCheckAppHibernationInteractor, whose result is handed out as
 * CheckAppHibernationInteractor. This class holds no instance between calls.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl;

/**
 * Binds CheckAppHibernationInteractorImpl to the CheckAppHibernationInteractor interface through
 * KeepModule.
 */
public final class KeepModule_ProvidesCheckAppHibernationInteractorFactory
    implements Factory<CheckAppHibernationInteractor> {
  private final KeepModule module;

  /**
   * Supplies the concrete class, so consumers asking for the interface depend on whatever this
   * provider builds.
   */
  private final Provider<CheckAppHibernationInteractorImpl> checkAppHibernationInteractorProvider;

  public KeepModule_ProvidesCheckAppHibernationInteractorFactory(KeepModule module,
      Provider<CheckAppHibernationInteractorImpl> checkAppHibernationInteractorProvider) {
    this.module = module;
    this.checkAppHibernationInteractorProvider = checkAppHibernationInteractorProvider;
  }

  @Override
  public CheckAppHibernationInteractor get() {
    return providesCheckAppHibernationInteractor(module,
        checkAppHibernationInteractorProvider.get());
  }

  public static KeepModule_ProvidesCheckAppHibernationInteractorFactory create(KeepModule module,
      Provider<CheckAppHibernationInteractorImpl> checkAppHibernationInteractorProvider) {
    return new KeepModule_ProvidesCheckAppHibernationInteractorFactory(module,
        checkAppHibernationInteractorProvider);
  }

  /**
   * Static entry for callers that already hold the implementation; it does without the provider
   * but keeps the null check.
   */
  public static CheckAppHibernationInteractor providesCheckAppHibernationInteractor(
      KeepModule instance, CheckAppHibernationInteractorImpl checkAppHibernationInteractor) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesCheckAppHibernationInteractor(
        checkAppHibernationInteractor));
  }
}
