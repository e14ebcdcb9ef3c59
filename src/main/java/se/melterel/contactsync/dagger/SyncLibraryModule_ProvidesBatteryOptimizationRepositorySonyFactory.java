/*
 * Supplies BatteryOptimizationRepositorySony, built by the module from a
 * BatteryOptimizationRepositoryImpl and a SettingsSecureFacade. get() resolves both providers and
 * passes them, with the stored module, to the static providesBatteryOptimizationRepositorySony,
 * which calls the module and rejects null. Nothing is cached in this class, so the Impl provider
 * is asked again on every get(). Whether that yields a shared object depends on the provider
 * passed in.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositoryImpl;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositorySony;
import se.melterel.contactsync.facade.SettingsSecureFacade;

/**
 * Provides the Sony variant of the battery optimization repository, which wraps the plain
 * implementation and the secure-settings facade.
 */
public final class SyncLibraryModule_ProvidesBatteryOptimizationRepositorySonyFactory
    implements Factory<BatteryOptimizationRepositorySony> {
  private final SyncLibraryModule module;

  /**
   * This is the same concrete type that the interface-level factory also takes, so both factories
   * can draw on one source of the plain repository.
   */
  private final Provider<BatteryOptimizationRepositoryImpl> batteryOptimizationRepositoryImplProvider;

  private final Provider<SettingsSecureFacade> settingsSecureFacadeProvider;

  public SyncLibraryModule_ProvidesBatteryOptimizationRepositorySonyFactory(
      SyncLibraryModule module,
      Provider<BatteryOptimizationRepositoryImpl> batteryOptimizationRepositoryImplProvider,
      Provider<SettingsSecureFacade> settingsSecureFacadeProvider) {
    this.module = module;
    this.batteryOptimizationRepositoryImplProvider = batteryOptimizationRepositoryImplProvider;
    this.settingsSecureFacadeProvider = settingsSecureFacadeProvider;
  }

  @Override
  public BatteryOptimizationRepositorySony get() {
    // Java's left-to-right argument order resolves the Impl before the secure-settings facade.
    return providesBatteryOptimizationRepositorySony(module,
        batteryOptimizationRepositoryImplProvider.get(), settingsSecureFacadeProvider.get());
  }

  public static SyncLibraryModule_ProvidesBatteryOptimizationRepositorySonyFactory create(
      SyncLibraryModule module,
      Provider<BatteryOptimizationRepositoryImpl> batteryOptimizationRepositoryImplProvider,
      Provider<SettingsSecureFacade> settingsSecureFacadeProvider) {
    return new SyncLibraryModule_ProvidesBatteryOptimizationRepositorySonyFactory(module,
        batteryOptimizationRepositoryImplProvider, settingsSecureFacadeProvider);
  }

  public static BatteryOptimizationRepositorySony providesBatteryOptimizationRepositorySony(
      SyncLibraryModule instance,
      BatteryOptimizationRepositoryImpl batteryOptimizationRepositoryImpl,
      SettingsSecureFacade settingsSecureFacade) {
    // A null from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesBatteryOptimizationRepositorySony(
        batteryOptimizationRepositoryImpl, settingsSecureFacade));
  }
}
