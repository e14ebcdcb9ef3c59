/*
 * Yields NotificationManager by passing the Application, resolved from its provider on each get(),
 * to the module's providesNotificationManager, and rejects a null result. This factory does not
 * remember that it already called the module, so any side effect of that module method runs again
 * on every call to get().
 */
package se.melterel.contactsync.dagger;

import android.app.Application;
import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains NotificationManager from the Application context through SyncLibraryModule, which also
 * registers the notification channels.
 */
public final class SyncLibraryModule_ProvidesNotificationManagerFactory
    implements Factory<NotificationManager> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesNotificationManagerFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {
    return providesNotificationManager(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesNotificationManagerFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesNotificationManagerFactory(module, contextProvider);
  }

  public static NotificationManager providesNotificationManager(SyncLibraryModule instance,
      Application context) {
    // A null manager from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesNotificationManager(context));
  }
}
