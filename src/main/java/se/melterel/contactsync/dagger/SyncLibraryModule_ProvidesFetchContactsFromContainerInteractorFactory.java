/*
 * Supplies the use case that fetches contacts from a container, combining the executor with the
 * contact repository. get() resolves both providers in that order and passes them, with the stored
 * module, to the static method. That method delegates to the module and throws on null. No
 * instance is kept, so each get() runs the module again.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactsFromContainerInteractor;
import se.melterel.contactsync.domain.KotlinExecutor;
import se.melterel.contactsync.repository.ContactRepository;

/**
 * Provides FetchContactsFromContainerInteractor from the executor and the contact repository
 * through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesFetchContactsFromContainerInteractorFactory
    implements Factory<FetchContactsFromContainerInteractor> {
  private final SyncLibraryModule module;

  private final Provider<KotlinExecutor> kotlinExecutorProvider;

  /**
   * Unlike the container-list factory, this reads ContactRepository rather than SyncRepository.
   */
  private final Provider<ContactRepository> contactRepositoryProvider;

  /**
   * The constructor only stores references; neither provider is called here.
   */
  public SyncLibraryModule_ProvidesFetchContactsFromContainerInteractorFactory(
      SyncLibraryModule module, Provider<KotlinExecutor> kotlinExecutorProvider,
      Provider<ContactRepository> contactRepositoryProvider) {
    this.module = module;
    this.kotlinExecutorProvider = kotlinExecutorProvider;
    this.contactRepositoryProvider = contactRepositoryProvider;
  }

  @Override
  public FetchContactsFromContainerInteractor get() {
    return providesFetchContactsFromContainerInteractor(module, kotlinExecutorProvider.get(),
        contactRepositoryProvider.get());
  }

  public static SyncLibraryModule_ProvidesFetchContactsFromContainerInteractorFactory create(
      SyncLibraryModule module, Provider<KotlinExecutor> kotlinExecutorProvider,
      Provider<ContactRepository> contactRepositoryProvider) {
    return new SyncLibraryModule_ProvidesFetchContactsFromContainerInteractorFactory(module,
        kotlinExecutorProvider, contactRepositoryProvider);
  }

  /**
   * Static path for callers that already hold the executor and repository.
   */
  public static FetchContactsFromContainerInteractor providesFetchContactsFromContainerInteractor(
      SyncLibraryModule instance, KotlinExecutor kotlinExecutor,
      ContactRepository contactRepository) {
    // Throws a NullPointerException if the module returns null for the interactor.
    return Preconditions.checkNotNullFromProvides(instance.providesFetchContactsFromContainerInteractor(
        kotlinExecutor, contactRepository));
  }
}
