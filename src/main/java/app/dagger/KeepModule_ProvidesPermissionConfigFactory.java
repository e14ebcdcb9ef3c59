/*
 * Supplies a PermissionConfig straight from KeepModule.providesPermissionConfig, which takes no
 * inputs, so the module field is this factory's only state.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.permission.PermissionConfig;

public final class KeepModule_ProvidesPermissionConfigFactory implements Factory<PermissionConfig> {
  private final KeepModule module;

  public KeepModule_ProvidesPermissionConfigFactory(KeepModule module) {
    this.module = module;
  }

  @Override
  public PermissionConfig get() {
    return providesPermissionConfig(module);
  }

  public static KeepModule_ProvidesPermissionConfigFactory create(KeepModule module) {
    return new KeepModule_ProvidesPermissionConfigFactory(module);
  }

  public static PermissionConfig providesPermissionConfig(KeepModule instance) {
    // Throws a NullPointerException if the module returns null; otherwise returns the config
    // unchanged.
    return Preconditions.checkNotNullFromProvides(instance.providesPermissionConfig());
  }
}
