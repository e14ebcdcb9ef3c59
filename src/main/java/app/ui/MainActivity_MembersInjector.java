/*
 * Dagger member injector that fills MainActivity's mLogoutObserverKeep field. create wraps a
 * provider; injectMembers asks the provider for a value on each call and hands it to the static
 * setter, which writes the field directly, so that field cannot be private.
 */
package app.ui;

import app.domain.LogoutObserverKeep;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<LogoutObserverKeep> mLogoutObserverKeepProvider;

  public MainActivity_MembersInjector(Provider<LogoutObserverKeep> mLogoutObserverKeepProvider) {
    this.mLogoutObserverKeepProvider = mLogoutObserverKeepProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<LogoutObserverKeep> mLogoutObserverKeepProvider) {
    return new MainActivity_MembersInjector(mLogoutObserverKeepProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    injectMLogoutObserverKeep(instance, mLogoutObserverKeepProvider.get());
  }

  public static void injectMLogoutObserverKeep(MainActivity instance, LogoutObserverKeep mLogoutObserverKeep) {
    instance.mLogoutObserverKeep = mLogoutObserverKeep;
  }
}
