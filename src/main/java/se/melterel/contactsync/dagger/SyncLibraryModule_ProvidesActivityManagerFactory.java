/*
 * Produces an ActivityManager by giving the Application to
 * SyncLibraryModule.providesActivityManager. The Application comes from a provider that is read on
 * each get(), and a null result from the module is rejected.
 */
package se.melterel.contactsync.dagger;

import android.app.ActivityManager;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SyncLibraryModule_ProvidesActivityManagerFactory implements Factory<ActivityManager> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesActivityManagerFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ActivityManager get() {
    // No value is kept between calls, so the module method runs again each time.
    return providesActivityManager(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesActivityManagerFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesActivityManagerFactory(module, contextProvider);
  }

  public static ActivityManager providesActivityManager(SyncLibraryModule instance,
      Application context) {
    // Throws a NullPointerException if the module yields null, so a missing ActivityManager is
    // caught here, not later at its first use.
    return Preconditions.checkNotNullFromProvides(instance.providesActivityManager(context));
  }
}
