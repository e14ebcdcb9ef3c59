/*
 * Supplies a LogoutObserverKeep built by KeepModule.providesLogoutObserverKeep from the
 * Application context and a NotificationPresenter. get resolves both providers and calls the
 * static providesLogoutObserverKeep, which forwards to the module and rejects a null result.
 */
package app.dagger;

import android.app.Application;

import app.domain.LogoutObserverKeep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.notification.NotificationPresenter;

public final class KeepModule_ProvidesLogoutObserverKeepFactory
    implements Factory<LogoutObserverKeep> {
  private final KeepModule module;

  private final Provider<Application> contextProvider;

  private final Provider<NotificationPresenter> notificationPresenterProvider;

  public KeepModule_ProvidesLogoutObserverKeepFactory(
      KeepModule module,
      Provider<Application> contextProvider,
      Provider<NotificationPresenter> notificationPresenterProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.notificationPresenterProvider = notificationPresenterProvider;
  }

  @Override
  public LogoutObserverKeep get() {
    // The context is resolved before the presenter, matching the module method's parameter order;
    // nothing is cached between calls.
    return providesLogoutObserverKeep(
        module, contextProvider.get(), notificationPresenterProvider.get());
  }

  public static KeepModule_ProvidesLogoutObserverKeepFactory create(
      KeepModule module,
      Provider<Application> contextProvider,
      Provider<NotificationPresenter> notificationPresenterProvider) {
    return new KeepModule_ProvidesLogoutObserverKeepFactory(
        module, contextProvider, notificationPresenterProvider);
  }

  public static LogoutObserverKeep providesLogoutObserverKeep(
      KeepModule instance,
      Application context,
      NotificationPresenter notificationPresenter) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // callers never receive a null observer.
    return Preconditions.checkNotNullFromProvides(
        instance.providesLogoutObserverKeep(context, notificationPresenter));
  }
}
