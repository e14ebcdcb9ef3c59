/*
 * Builds a SyncManagerFactory by passing a SyncOperationFactory and a PowerManager to
 * SyncLibraryModule's providesSyncManagerFactory. get() resolves the operation factory first, then
 * the PowerManager, and delegates to the static helper, which calls the module and throws
 * NullPointerException if it returns null. The factory holds only the module and the two
 * providers, so every get() repeats the whole path.
 */
package se.melterel.contactsync.dagger;

import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.sync.manager.SyncManagerFactory;
import se.melterel.contactsync.sync.manager.SyncOperationFactory;

/**
 * Provides SyncManagerFactory from the sync operation factory and PowerManager through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSyncManagerFactoryFactory
    implements Factory<SyncManagerFactory> {
  private final SyncLibraryModule module;

  private final Provider<SyncOperationFactory> syncOperationFactoryProvider;

  /**
   * Takes the raw PowerManager rather than the facade, the same type the PowerManager factory in
   * this package produces from the Application.
   */
  private final Provider<PowerManager> powerManagerProvider;

  public SyncLibraryModule_ProvidesSyncManagerFactoryFactory(SyncLibraryModule module,
      Provider<SyncOperationFactory> syncOperationFactoryProvider,
      Provider<PowerManager> powerManagerProvider) {
    this.module = module;
    this.syncOperationFactoryProvider = syncOperationFactoryProvider;
    this.powerManagerProvider = powerManagerProvider;
  }

  @Override
  public SyncManagerFactory get() {
    return providesSyncManagerFactory(module, syncOperationFactoryProvider.get(),
        powerManagerProvider.get());
  }

  public static SyncLibraryModule_ProvidesSyncManagerFactoryFactory create(SyncLibraryModule module,
      Provider<SyncOperationFactory> syncOperationFactoryProvider,
      Provider<PowerManager> powerManagerProvider) {
    return new SyncLibraryModule_ProvidesSyncManagerFactoryFactory(module,
        syncOperationFactoryProvider, powerManagerProvider);
  }

  public static SyncManagerFactory providesSyncManagerFactory(SyncLibraryModule instance,
      SyncOperationFactory syncOperationFactory, PowerManager powerManager) {
    // A null result from the module is rejected here, not later at the injection site.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncManagerFactory(
        syncOperationFactory, powerManager));
  }
}
