/*
 * Yields the contact repository by passing the Application from its provider to the module's
 * method on each get(), and rejects a null result.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.repository.ContactRepository;

/**
 * Provides ContactRepository from the Application context through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesContactRepositoryFactory
    implements Factory<ContactRepository> {
  private final SyncLibraryModule module;

  /**
   * Application-typed provider; it is read once per get() call.
   */
  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesContactRepositoryFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContactRepository get() {
    return providesContactRepository(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesContactRepositoryFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesContactRepositoryFactory(module, contextProvider);
  }

  /**
   * Callable directly when an Application is already available, which bypasses the provider.
   */
  public static ContactRepository providesContactRepository(SyncLibraryModule instance,
      Application context) {
    // A null repository from the module causes a NullPointerException here rather than later in a
    // consumer.
    return Preconditions.checkNotNullFromProvides(instance.providesContactRepository(context));
  }
}
