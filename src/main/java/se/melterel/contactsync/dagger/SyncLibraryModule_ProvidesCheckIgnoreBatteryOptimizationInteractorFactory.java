/*
 * Supplies CheckIgnoreBatteryOptimizationInteractorImpl, the interactor that reads only the
 * exemption flag. It passes an executor, an event tracker and a repository to SyncLibraryModule.
 * The repository is requested through the BatteryOptimizationRepository interface, so this
 * interactor receives whatever the interface binding supplies, not a fixed concrete class. get()
 * resolves all three providers again on each call, and the static
 * providesCheckIgnoreBatteryOptimizationInteractor rejects a null from the module.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl;
import se.melterel.contactsync.domain.KotlinExecutor;

/**
 * Provides CheckIgnoreBatteryOptimizationInteractorImpl from the executor, the event tracker and
 * the battery optimization repository through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory
    implements Factory<CheckIgnoreBatteryOptimizationInteractorImpl> {
  private final SyncLibraryModule module;

  private final Provider<KotlinExecutor> kotlinExecutorProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  /**
   * This provider is typed as the interface, unlike the inputs of the Impl and
   * BatteryOptimizationRepositorySony factories, so the interactor is not tied to one concrete
   * repository.
   */
  private final Provider<BatteryOptimizationRepository> batteryOptimizationRepositoryProvider;

  public SyncLibraryModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory(
      SyncLibraryModule module, Provider<KotlinExecutor> kotlinExecutorProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<BatteryOptimizationRepository> batteryOptimizationRepositoryProvider) {
    this.module = module;
    this.kotlinExecutorProvider = kotlinExecutorProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.batteryOptimizationRepositoryProvider = batteryOptimizationRepositoryProvider;
  }

  @Override
  public CheckIgnoreBatteryOptimizationInteractorImpl get() {
    // Dependencies are resolved in the order executor, tracker, repository. A throwing provider
    // stops the rest, and no interactor is built.
    return providesCheckIgnoreBatteryOptimizationInteractor(module, kotlinExecutorProvider.get(),
        eventTrackerProvider.get(), batteryOptimizationRepositoryProvider.get());
  }

  public static SyncLibraryModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory create(
      SyncLibraryModule module, Provider<KotlinExecutor> kotlinExecutorProvider,
      Provider<EventTracker> eventTrackerProvider,
      Provider<BatteryOptimizationRepository> batteryOptimizationRepositoryProvider) {
    return new SyncLibraryModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory(module,
        kotlinExecutorProvider, eventTrackerProvider, batteryOptimizationRepositoryProvider);
  }

  /**
   * Callers that already hold the three objects can use this directly. The module's result passes
   * through checkNotNullFromProvides, which throws NullPointerException on null.
   */
  public static CheckIgnoreBatteryOptimizationInteractorImpl providesCheckIgnoreBatteryOptimizationInteractor(
      SyncLibraryModule instance, KotlinExecutor kotlinExecutor, EventTracker eventTracker,
      BatteryOptimizationRepository batteryOptimizationRepository) {
    return Preconditions.checkNotNullFromProvides(instance.providesCheckIgnoreBatteryOptimizationInteractor(
        kotlinExecutor, eventTracker, batteryOptimizationRepository));
  }
}
