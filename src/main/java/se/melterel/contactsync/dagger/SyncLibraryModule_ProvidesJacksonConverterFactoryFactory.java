/*
 * Yields the JacksonConverterFactory by forwarding get() through the static helper to the module's
 * no-argument method, and rejects null. get() and create() add nothing beyond that call.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * Provides the JacksonConverterFactory shared by both Retrofit services through SyncLibraryModule;
 * it has no dependencies, so it needs only the module.
 */
public final class SyncLibraryModule_ProvidesJacksonConverterFactoryFactory
    implements Factory<JacksonConverterFactory> {
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesJacksonConverterFactoryFactory(SyncLibraryModule module) {
    this.module = module;
  }

  @Override
  public JacksonConverterFactory get() {
    // No instance is held here, so each get() asks the module again.
    return providesJacksonConverterFactory(module);
  }

  public static SyncLibraryModule_ProvidesJacksonConverterFactoryFactory create(
      SyncLibraryModule module) {
    return new SyncLibraryModule_ProvidesJacksonConverterFactoryFactory(module);
  }

  public static JacksonConverterFactory providesJacksonConverterFactory(
      SyncLibraryModule instance) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesJacksonConverterFactory());
  }
}
