/*
 * Wraps an ActivityManager in an ActivityManagerFacade by resolving the ActivityManager from its
 * provider and passing it to SyncLibraryModule.providesActivityManagerFacade. The facade depends
 * only on that single provider. The static helper performs the same construction, including the
 * non-null check, without needing a factory instance.
 */
package se.melterel.contactsync.dagger;

import android.app.ActivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.facade.ActivityManagerFacade;

public final class SyncLibraryModule_ProvidesActivityManagerFacadeFactory implements Factory<ActivityManagerFacade> {
  private final SyncLibraryModule module;

  private final Provider<ActivityManager> activityManagerProvider;

  public SyncLibraryModule_ProvidesActivityManagerFacadeFactory(SyncLibraryModule module,
      Provider<ActivityManager> activityManagerProvider) {
    this.module = module;
    this.activityManagerProvider = activityManagerProvider;
  }

  @Override
  public ActivityManagerFacade get() {
    // The ActivityManager is resolved on every call, so any failure obtaining it surfaces here.
    // The facade is never built in that case.
    return providesActivityManagerFacade(module, activityManagerProvider.get());
  }

  public static SyncLibraryModule_ProvidesActivityManagerFacadeFactory create(
      SyncLibraryModule module, Provider<ActivityManager> activityManagerProvider) {
    return new SyncLibraryModule_ProvidesActivityManagerFacadeFactory(module, activityManagerProvider);
  }

  public static ActivityManagerFacade providesActivityManagerFacade(SyncLibraryModule instance,
      ActivityManager activityManager) {
    // checkNotNullFromProvides makes a null facade from the module an immediate
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesActivityManagerFacade(activityManager));
  }
}
