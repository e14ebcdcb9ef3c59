/*
 * Maps the two concrete battery repositories onto the BatteryOptimizationRepository interface,
 * which the interactors in this document depend on. The constructor and create() only store the
 * module and two providers. get() goes through the static providesBatteryOptimizationRepository,
 * which delegates to the module and rejects null. Nothing is cached here, so each get() calls both
 * providers and the module again.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositoryImpl;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositorySony;

/**
 * Picks the bound BatteryOptimizationRepository through SyncLibraryModule: the Sony wrapper on Sony
 * devices, the plain implementation elsewhere. Both are resolved before the module chooses.
 */
public final class SyncLibraryModule_ProvidesBatteryOptimizationRepositoryFactory
    implements Factory<BatteryOptimizationRepository> {
  private final SyncLibraryModule module;

  private final Provider<BatteryOptimizationRepositoryImpl> batteryOptimizationRepositoryImplProvider;

  private final Provider<BatteryOptimizationRepositorySony> batteryOptimizationRepositorySonyProvider;

  public SyncLibraryModule_ProvidesBatteryOptimizationRepositoryFactory(SyncLibraryModule module,
      Provider<BatteryOptimizationRepositoryImpl> batteryOptimizationRepositoryImplProvider,
      Provider<BatteryOptimizationRepositorySony> batteryOptimizationRepositorySonyProvider) {
    this.module = module;
    this.batteryOptimizationRepositoryImplProvider = batteryOptimizationRepositoryImplProvider;
    this.batteryOptimizationRepositorySonyProvider = batteryOptimizationRepositorySonyProvider;
  }

  @Override
  public BatteryOptimizationRepository get() {
    // Arguments are evaluated left to right, so the Impl provider runs before the
    // BatteryOptimizationRepositorySony provider. An exception from either one leaves the module
    // uncalled.
    return providesBatteryOptimizationRepository(module,
        batteryOptimizationRepositoryImplProvider.get(),
        batteryOptimizationRepositorySonyProvider.get());
  }

  /**
   * Equivalent to the constructor, and it resolves nothing.
   */
  public static SyncLibraryModule_ProvidesBatteryOptimizationRepositoryFactory create(
      SyncLibraryModule module,
      Provider<BatteryOptimizationRepositoryImpl> batteryOptimizationRepositoryImplProvider,
      Provider<BatteryOptimizationRepositorySony> batteryOptimizationRepositorySonyProvider) {
    return new SyncLibraryModule_ProvidesBatteryOptimizationRepositoryFactory(module,
        batteryOptimizationRepositoryImplProvider, batteryOptimizationRepositorySonyProvider);
  }

  /**
   * Callers that already hold both repositories can use this static form directly. A null return
   * from the module becomes a NullPointerException here instead of reaching the place it is
   * injected.
   */
  public static BatteryOptimizationRepository providesBatteryOptimizationRepository(
      SyncLibraryModule instance,
      BatteryOptimizationRepositoryImpl batteryOptimizationRepositoryImpl,
      BatteryOptimizationRepositorySony batteryOptimizationRepositorySony) {
    return Preconditions.checkNotNullFromProvides(instance.providesBatteryOptimizationRepository(
        batteryOptimizationRepositoryImpl, batteryOptimizationRepositorySony));
  }
}
