/*
 * Exposes SyncLibraryModule's PowerManager provider method as a Dagger Factory, resolving the
 * Application from its provider on each get() and passing it through the static helper.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains PowerManager from the Application context through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesPowerManagerFactory implements Factory<PowerManager> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesPowerManagerFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PowerManager get() {
    // No result is kept, so each call asks the provider and the module again.
    return providesPowerManager(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesPowerManagerFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesPowerManagerFactory(module, contextProvider);
  }

  public static PowerManager providesPowerManager(SyncLibraryModule instance, Application context) {
    // Fails with NullPointerException rather than returning null when the module's method returns
    // null for the given Application.
    return Preconditions.checkNotNullFromProvides(instance.providesPowerManager(context));
  }
}
