/*
 * Provides SyncRepository by passing the Application, resolved from a provider on each get(), to
 * SyncLibraryModule and rejecting a null result in the static helper.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.repository.SyncRepository;

/**
 * Provides SyncRepository from the Application context through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSyncRepositoryFactory
    implements Factory<SyncRepository> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesSyncRepositoryFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncRepository get() {
    // No result is stored, so each call resolves the context again and reruns the module method.
    return providesSyncRepository(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesSyncRepositoryFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesSyncRepositoryFactory(module, contextProvider);
  }

  public static SyncRepository providesSyncRepository(SyncLibraryModule instance,
      Application context) {
    // Throws NullPointerException if the module returns null; callable directly when the
    // Application is already at hand.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncRepository(context));
  }
}
