/*
 * Obtains a SyncProgressSimulator from the module's no-argument providesSyncProgressSimulator,
 * with no dependencies to resolve. A null return is turned into a NullPointerException.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.clientapi.sync.SyncProgressSimulator;

public final class KeepModule_ProvidesSyncProgressSimulatorFactory implements Factory<SyncProgressSimulator> {
  private final KeepModule module;

  public KeepModule_ProvidesSyncProgressSimulatorFactory(KeepModule module) {
    this.module = module;
  }

  @Override
  public SyncProgressSimulator get() {
    return providesSyncProgressSimulator(module);
  }

  public static KeepModule_ProvidesSyncProgressSimulatorFactory create(KeepModule module) {
    return new KeepModule_ProvidesSyncProgressSimulatorFactory(module);
  }

  /**
   * Shared by get and direct callers so both enforce the same non-null rule.
   */
  public static SyncProgressSimulator providesSyncProgressSimulator(KeepModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providesSyncProgressSimulator());
  }
}
