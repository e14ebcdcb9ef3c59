/*
 * Builds a PowerManagerFacade by handing a PowerManager and the Application to SyncLibraryModule.
 * get() resolves both providers on each call and routes them through the static helper, which
 * throws if the module returns null.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.facade.PowerManagerFacade;

/**
 * Wraps PowerManager in a PowerManagerFacade bound to the app's package name through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesPowerManagerFacadeFactory
    implements Factory<PowerManagerFacade> {
  private final SyncLibraryModule module;

  private final Provider<PowerManager> powerManagerProvider;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesPowerManagerFacadeFactory(SyncLibraryModule module,
      Provider<PowerManager> powerManagerProvider, Provider<Application> contextProvider) {
    this.module = module;
    this.powerManagerProvider = powerManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PowerManagerFacade get() {
    // Arguments are evaluated left to right, so the PowerManager provider is queried before the
    // Application provider; nothing is kept between calls.
    return providesPowerManagerFacade(module, powerManagerProvider.get(), contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesPowerManagerFacadeFactory create(SyncLibraryModule module,
      Provider<PowerManager> powerManagerProvider, Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesPowerManagerFacadeFactory(module, powerManagerProvider,
        contextProvider);
  }

  public static PowerManagerFacade providesPowerManagerFacade(SyncLibraryModule instance,
      PowerManager powerManager, Application context) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // a null facade never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.providesPowerManagerFacade(powerManager,
        context));
  }
}
