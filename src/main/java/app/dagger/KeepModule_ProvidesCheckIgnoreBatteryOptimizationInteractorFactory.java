/*
 * Turns a CheckIgnoreBatteryOptimizationInteractorImpl from its provider into the
 * CheckIgnoreBatteryOptimizationInteractor binding by passing it through
 * KeepModule.providesCheckIgnoreBatteryOptimizationInteractor. The constructor and create only
 * store the module and provider. The implementation is requested on each get(), and no result is
 * kept between calls.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl;

/**
 * Binds CheckIgnoreBatteryOptimizationInteractorImpl to the
 * CheckIgnoreBatteryOptimizationInteractor interface through KeepModule.
 */
public final class KeepModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory
    implements Factory<CheckIgnoreBatteryOptimizationInteractor> {
  private final KeepModule module;

  /**
   * The one dependency is the concrete implementation, whose construction is left to this
   * provider.
   */
  private final Provider<CheckIgnoreBatteryOptimizationInteractorImpl> checkIgnoreBatteryOptimizationInteractorProvider;

  public KeepModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory(KeepModule module,
      Provider<CheckIgnoreBatteryOptimizationInteractorImpl> checkIgnoreBatteryOptimizationInteractorProvider) {
    this.module = module;
    this.checkIgnoreBatteryOptimizationInteractorProvider = checkIgnoreBatteryOptimizationInteractorProvider;
  }

  @Override
  public CheckIgnoreBatteryOptimizationInteractor get() {
    // The provider is asked first and the module is called afterwards, so any failure in building
    // the implementation surfaces here before the module is reached.
    return providesCheckIgnoreBatteryOptimizationInteractor(module,
        checkIgnoreBatteryOptimizationInteractorProvider.get());
  }

  public static KeepModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory create(
      KeepModule module,
      Provider<CheckIgnoreBatteryOptimizationInteractorImpl> checkIgnoreBatteryOptimizationInteractorProvider) {
    return new KeepModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory(module,
        checkIgnoreBatteryOptimizationInteractorProvider);
  }

  public static CheckIgnoreBatteryOptimizationInteractor providesCheckIgnoreBatteryOptimizationInteractor(
      KeepModule instance,
      CheckIgnoreBatteryOptimizationInteractorImpl checkIgnoreBatteryOptimizationInteractor) {
    // Rejects a null result from the module with a NullPointerException, so consumers never
    // receive null for this binding.
    return Preconditions.checkNotNullFromProvides(instance.providesCheckIgnoreBatteryOptimizationInteractor(
        checkIgnoreBatteryOptimizationInteractor));
  }
}
