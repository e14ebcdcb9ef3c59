/*
 * Yields PermissionInterface by resolving a PermissionConfig and an Application at each get() and
 * handing both to the module's providesPermissionInterface. The static helper makes that call and
 * then rejects a null result. The config comes before the context in the constructor, in create()
 * and in the static method alike.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.permission.PermissionConfig;
import se.melterel.contactsync.permission.PermissionInterface;

/**
 * Provides PermissionInterface from the permission config and the Application context through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesPermissionInterfaceFactory
    implements Factory<PermissionInterface> {
  private final SyncLibraryModule module;

  private final Provider<PermissionConfig> permissionConfigProvider;

  private final Provider<Application> contextProvider;

  /**
   * Only the providers are stored; neither the config nor the context is resolved at construction.
   */
  public SyncLibraryModule_ProvidesPermissionInterfaceFactory(SyncLibraryModule module,
      Provider<PermissionConfig> permissionConfigProvider, Provider<Application> contextProvider) {
    this.module = module;
    this.permissionConfigProvider = permissionConfigProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionInterface get() {
    // Left-to-right evaluation resolves the config first, then the context. If the config provider
    // throws, the context provider is never called.
    return providesPermissionInterface(module, permissionConfigProvider.get(),
        contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesPermissionInterfaceFactory create(
      SyncLibraryModule module, Provider<PermissionConfig> permissionConfigProvider,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesPermissionInterfaceFactory(module,
        permissionConfigProvider, contextProvider);
  }

  public static PermissionInterface providesPermissionInterface(SyncLibraryModule instance,
      PermissionConfig permissionConfig, Application context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesPermissionInterface(
        permissionConfig, context));
  }
}
