/*
 * Turns SyncLibraryModule's SyncFactory provider method into a Dagger Factory, resolving the
 * Application on every get() and passing it through a static helper that rejects null.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.sync.SyncFactory;

/**
 * Provides SyncFactory from the Application context through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSyncFactoryFactory implements Factory<SyncFactory> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesSyncFactoryFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncFactory get() {
    // Each call resolves the context again and invokes the module again, since no result is cached
    // here.
    return providesSyncFactory(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesSyncFactoryFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesSyncFactoryFactory(module, contextProvider);
  }

  public static SyncFactory providesSyncFactory(SyncLibraryModule instance, Application context) {
    // A null SyncFactory from the module becomes a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncFactory(context));
  }
}
