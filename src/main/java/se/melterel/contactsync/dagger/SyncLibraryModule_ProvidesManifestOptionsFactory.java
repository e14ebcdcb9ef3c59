/*
 * Yields ManifestOptionsParser.ManifestOptions by passing the Application, resolved from its
 * provider on each get(), to the module's providesManifestOptions, and rejects a null result. The
 * factory holds no parsed options, so any reuse of them is up to the module or the component's
 * scoping.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.resources.ManifestOptionsParser;

/**
 * Provides the ManifestOptions parsed from the application's manifest through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesManifestOptionsFactory
    implements Factory<ManifestOptionsParser.ManifestOptions> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesManifestOptionsFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ManifestOptionsParser.ManifestOptions get() {
    // The context is fetched here, when the options are requested, not when the factory is built.
    return providesManifestOptions(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesManifestOptionsFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesManifestOptionsFactory(module, contextProvider);
  }

  public static ManifestOptionsParser.ManifestOptions providesManifestOptions(
      SyncLibraryModule instance, Application context) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesManifestOptions(context));
  }
}
