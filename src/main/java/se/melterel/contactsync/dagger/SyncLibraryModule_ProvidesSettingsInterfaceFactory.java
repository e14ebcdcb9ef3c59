/*
 * Exposes SyncLibraryModule's SettingsInterface provider method as a Dagger Factory. get()
 * resolves the Application and forwards it, with the held module, to the static helper, which
 * throws if the module returns null.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;

/**
 * Provides SettingsInterface from the Application context through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSettingsInterfaceFactory
    implements Factory<SettingsInterface> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesSettingsInterfaceFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsInterface get() {
    // Runs the module method anew on each call, because this factory stores nothing between calls.
    return providesSettingsInterface(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesSettingsInterfaceFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesSettingsInterfaceFactory(module, contextProvider);
  }

  public static SettingsInterface providesSettingsInterface(SyncLibraryModule instance,
      Application context) {
    // A caller that already holds the Application can call this directly and skip the Provider
    // lookup; null is still rejected.
    return Preconditions.checkNotNullFromProvides(instance.providesSettingsInterface(context));
  }
}
