/*
 * Supplies CheckAppHibernationInteractorImpl by calling the module's
 * providesCheckAppHibernationInteractor with no arguments. get() goes straight to the static
 * method, which rejects a null result.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl;

/**
 * Provides CheckAppHibernationInteractorImpl through SyncLibraryModule; it has no dependencies, so
 * it needs only the module.
 */
public final class SyncLibraryModule_ProvidesCheckAppHibernationInteractorFactory
    implements Factory<CheckAppHibernationInteractorImpl> {
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesCheckAppHibernationInteractorFactory(SyncLibraryModule module) {
    this.module = module;
  }

  @Override
  public CheckAppHibernationInteractorImpl get() {
    // Each call reaches the module again, since this class keeps no instance.
    return providesCheckAppHibernationInteractor(module);
  }

  public static SyncLibraryModule_ProvidesCheckAppHibernationInteractorFactory create(
      SyncLibraryModule module) {
    return new SyncLibraryModule_ProvidesCheckAppHibernationInteractorFactory(module);
  }

  public static CheckAppHibernationInteractorImpl providesCheckAppHibernationInteractor(
      SyncLibraryModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesCheckAppHibernationInteractor());
  }
}
