/*
 * Obtains a TokenInteractor from the module's no-argument providesTokenInteractor and rejects a
 * null return with a NullPointerException.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.clientapi.usecase.TokenInteractor;

public final class KeepModule_ProvidesTokenInteractorFactory implements Factory<TokenInteractor> {
  private final KeepModule module;

  public KeepModule_ProvidesTokenInteractorFactory(KeepModule module) {
    this.module = module;
  }

  @Override
  public TokenInteractor get() {
    return providesTokenInteractor(module);
  }

  public static KeepModule_ProvidesTokenInteractorFactory create(KeepModule module) {
    return new KeepModule_ProvidesTokenInteractorFactory(module);
  }

  /**
   * get delegates here, so calling this directly behaves the same as requesting the binding.
   */
  public static TokenInteractor providesTokenInteractor(KeepModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesTokenInteractor());
  }
}
