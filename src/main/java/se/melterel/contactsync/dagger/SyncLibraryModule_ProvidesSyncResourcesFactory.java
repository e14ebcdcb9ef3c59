/*
 * Exposes SyncLibraryModule's SyncResources provider method as a Dagger Factory; get() resolves
 * the Application and passes it through a static helper that throws on null.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.resources.SyncResources;

/**
 * Provides SyncResources from the Application context through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSyncResourcesFactory
    implements Factory<SyncResources> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesSyncResourcesFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SyncResources get() {
    // Each call asks the provider for the context and the module for resources again; nothing is
    // cached.
    return providesSyncResources(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesSyncResourcesFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesSyncResourcesFactory(module, contextProvider);
  }

  public static SyncResources providesSyncResources(SyncLibraryModule instance,
      Application context) {
    // checkNotNullFromProvides raises NullPointerException when the module returns null, so a null
    // SyncResources is never handed out.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncResources(context));
  }
}
