package app.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Application held by KeepModule; it has no dependencies, so it needs only the module.
 */
public final class KeepModule_ProvidesApplicationFactory implements Factory<Application> {
  private final KeepModule module;

  /**
   * The module instance is kept because its provides method is an instance method.
   */
  public KeepModule_ProvidesApplicationFactory(KeepModule module) {
    this.module = module;
  }

  /**
   * The module is called on every get; nothing is cached here.
   */
  @Override
  public Application get() {
    return providesApplication(module);
  }

  public static KeepModule_ProvidesApplicationFactory create(KeepModule module) {
    return new KeepModule_ProvidesApplicationFactory(module);
  }

  public static Application providesApplication(KeepModule instance) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesApplication());
  }
}
