/*
 * Wraps SyncLibraryModule's no-argument ScalarsConverterFactory provider method in a Dagger
 * Factory; get() calls the static helper with the held module.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Provides the ScalarsConverterFactory shared by both Retrofit services through SyncLibraryModule;
 * it has no dependencies, so it needs only the module.
 */
public final class SyncLibraryModule_ProvidesScalarsConverterFactoryFactory
    implements Factory<ScalarsConverterFactory> {
  /**
   * The module is the factory's only state, since the provider method needs no other input.
   */
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesScalarsConverterFactoryFactory(SyncLibraryModule module) {
    this.module = module;
  }

  @Override
  public ScalarsConverterFactory get() {
    return providesScalarsConverterFactory(module);
  }

  public static SyncLibraryModule_ProvidesScalarsConverterFactoryFactory create(
      SyncLibraryModule module) {
    return new SyncLibraryModule_ProvidesScalarsConverterFactoryFactory(module);
  }

  public static ScalarsConverterFactory providesScalarsConverterFactory(
      SyncLibraryModule instance) {
    // A null return from the module method throws NullPointerException, and because nothing is
    // cached each get() calls the module again.
    return Preconditions.checkNotNullFromProvides(instance.providesScalarsConverterFactory());
  }
}
