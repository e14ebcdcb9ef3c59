/*
 * Supplies the concrete BatteryOptimizationRepositoryImpl from an activity manager facade and a
 * power manager facade. On each get(), both facades are fetched from their providers and handed
 * through the static providesBatteryOptimizationRepositoryImpl to the module, and a null result is
 * rejected. The concrete type is provided, not the interface, so the interface-level factory and
 * the BatteryOptimizationRepositorySony factory can both request it.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositoryImpl;
import se.melterel.contactsync.facade.ActivityManagerFacade;
import se.melterel.contactsync.facade.PowerManagerFacade;

/**
 * Provides BatteryOptimizationRepositoryImpl from the activity manager and power manager facades
 * through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesBatteryOptimizationRepositoryImplFactory
    implements Factory<BatteryOptimizationRepositoryImpl> {
  private final SyncLibraryModule module;

  private final Provider<ActivityManagerFacade> activityManagerFacadeProvider;

  private final Provider<PowerManagerFacade> powerManagerFacadeProvider;

  public SyncLibraryModule_ProvidesBatteryOptimizationRepositoryImplFactory(
      SyncLibraryModule module, Provider<ActivityManagerFacade> activityManagerFacadeProvider,
      Provider<PowerManagerFacade> powerManagerFacadeProvider) {
    this.module = module;
    this.activityManagerFacadeProvider = activityManagerFacadeProvider;
    this.powerManagerFacadeProvider = powerManagerFacadeProvider;
  }

  @Override
  public BatteryOptimizationRepositoryImpl get() {
    // The activity manager facade is resolved first, then the power manager facade. If the first
    // provider throws, the second is never called.
    return providesBatteryOptimizationRepositoryImpl(module, activityManagerFacadeProvider.get(),
        powerManagerFacadeProvider.get());
  }

  /**
   * Same as the constructor: no facade is resolved until get().
   */
  public static SyncLibraryModule_ProvidesBatteryOptimizationRepositoryImplFactory create(
      SyncLibraryModule module, Provider<ActivityManagerFacade> activityManagerFacadeProvider,
      Provider<PowerManagerFacade> powerManagerFacadeProvider) {
    return new SyncLibraryModule_ProvidesBatteryOptimizationRepositoryImplFactory(module,
        activityManagerFacadeProvider, powerManagerFacadeProvider);
  }

  public static BatteryOptimizationRepositoryImpl providesBatteryOptimizationRepositoryImpl(
      SyncLibraryModule instance, ActivityManagerFacade activityManagerFacade,
      PowerManagerFacade powerManagerFacade) {
    // checkNotNullFromProvides turns a null from the module into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesBatteryOptimizationRepositoryImpl(
        activityManagerFacade, powerManagerFacade));
  }
}
