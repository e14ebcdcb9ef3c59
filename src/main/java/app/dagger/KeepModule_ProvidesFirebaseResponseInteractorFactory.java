/*
 * Requests a MobicalRepository from repositoryProvider on every get() and passes it to
 * KeepModule.providesFirebaseResponseInteractor. No interactor is stored here, so each call goes
 * to the module again.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.firebase.FirebaseResponseInteractor;
import se.melterel.contactsync.repository.MobicalRepository;

/**
 * Builds FirebaseResponseInteractor from MobicalRepository through KeepModule.
 */
public final class KeepModule_ProvidesFirebaseResponseInteractorFactory
    implements Factory<FirebaseResponseInteractor> {
  private final KeepModule module;

  private final Provider<MobicalRepository> repositoryProvider;

  /**
   * Only stores its arguments; the repository is not requested until get().
   */
  public KeepModule_ProvidesFirebaseResponseInteractorFactory(KeepModule module,
      Provider<MobicalRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public FirebaseResponseInteractor get() {
    return providesFirebaseResponseInteractor(module, repositoryProvider.get());
  }

  public static KeepModule_ProvidesFirebaseResponseInteractorFactory create(KeepModule module,
      Provider<MobicalRepository> repositoryProvider) {
    return new KeepModule_ProvidesFirebaseResponseInteractorFactory(module, repositoryProvider);
  }

  /**
   * Usable without provider objects when the repository is already at hand; the module's result
   * still goes through the null check.
   */
  public static FirebaseResponseInteractor providesFirebaseResponseInteractor(KeepModule instance,
      MobicalRepository repository) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesFirebaseResponseInteractor(
        repository));
  }
}
