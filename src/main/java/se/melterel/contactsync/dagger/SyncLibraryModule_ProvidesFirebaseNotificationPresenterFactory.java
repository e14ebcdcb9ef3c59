/*
 * Builds the NotificationPresenter binding by handing the held module an Application and a
 * NotificationManager, both resolved from providers when get() runs. The static method holds the
 * actual module call and the null check, so code that already has both arguments can skip the
 * factory instance. get() and create() are thin wrappers around that method.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;
import android.app.NotificationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.notification.NotificationPresenter;

/**
 * Provides the NotificationPresenter from the Application context and the NotificationManager
 * through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesFirebaseNotificationPresenterFactory
    implements Factory<NotificationPresenter> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  private final Provider<NotificationManager> notificationManagerProvider;

  public SyncLibraryModule_ProvidesFirebaseNotificationPresenterFactory(SyncLibraryModule module,
      Provider<Application> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.notificationManagerProvider = notificationManagerProvider;
  }

  @Override
  public NotificationPresenter get() {
    // The context is resolved before the NotificationManager because Java evaluates call arguments
    // left to right. If either provider throws, the module is never reached.
    return providesFirebaseNotificationPresenter(module, contextProvider.get(),
        notificationManagerProvider.get());
  }

  public static SyncLibraryModule_ProvidesFirebaseNotificationPresenterFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider,
      Provider<NotificationManager> notificationManagerProvider) {
    return new SyncLibraryModule_ProvidesFirebaseNotificationPresenterFactory(module,
        contextProvider, notificationManagerProvider);
  }

  public static NotificationPresenter providesFirebaseNotificationPresenter(
      SyncLibraryModule instance, Application context, NotificationManager notificationManager) {
    // A null from the module becomes a NullPointerException here instead of reaching the injection
    // site.
    return Preconditions.checkNotNullFromProvides(instance.providesFirebaseNotificationPresenter(
        context, notificationManager));
  }
}
