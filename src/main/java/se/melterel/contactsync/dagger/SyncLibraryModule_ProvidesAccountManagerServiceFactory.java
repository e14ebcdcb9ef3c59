/*
 * Provides an AccountManagerService by resolving the Application and passing it to
 * SyncLibraryModule.providesAccountManagerService. The Application is read only when get() runs,
 * and the module's result is checked for null before it is returned.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.AccountManagerService;

public final class SyncLibraryModule_ProvidesAccountManagerServiceFactory implements Factory<AccountManagerService> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesAccountManagerServiceFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountManagerService get() {
    // Nothing is cached; each call asks the module again using the Application the provider
    // currently supplies.
    return providesAccountManagerService(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesAccountManagerServiceFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesAccountManagerServiceFactory(module, contextProvider);
  }

  public static AccountManagerService providesAccountManagerService(SyncLibraryModule instance,
      Application context) {
    // A null from the module method causes a NullPointerException, so injection sites never
    // receive null.
    return Preconditions.checkNotNullFromProvides(instance.providesAccountManagerService(context));
  }
}
