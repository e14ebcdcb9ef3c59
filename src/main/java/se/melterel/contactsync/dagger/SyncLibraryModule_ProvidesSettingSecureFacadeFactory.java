/*
 * Obtains a SettingsSecureFacade from SyncLibraryModule, feeding it the Application resolved from
 * a provider on each get() and routing the call through a static helper that rejects a null
 * result.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.facade.SettingsSecureFacade;

/**
 * Provides SettingsSecureFacade from the Application context through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSettingSecureFacadeFactory
    implements Factory<SettingsSecureFacade> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesSettingSecureFacadeFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsSecureFacade get() {
    // No instance is kept, so every call asks the provider for the context and the module for a
    // facade again.
    return providesSettingSecureFacade(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesSettingSecureFacadeFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesSettingSecureFacadeFactory(module, contextProvider);
  }

  public static SettingsSecureFacade providesSettingSecureFacade(SyncLibraryModule instance,
      Application context) {
    // NullPointerException is thrown here if the module returns null; a caller holding the
    // Application can call this directly.
    return Preconditions.checkNotNullFromProvides(instance.providesSettingSecureFacade(context));
  }
}
