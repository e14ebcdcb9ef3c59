/*
 * Yields the HttpLoggingInterceptor by forwarding get() through the static helper to the module's
 * no-argument method, and refuses a null result.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Provides the shared HttpLoggingInterceptor through SyncLibraryModule; it has no dependencies, so
 * it needs only the module.
 */
public final class SyncLibraryModule_ProvidesHttpLoggingInterceptorFactory
    implements Factory<HttpLoggingInterceptor> {
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesHttpLoggingInterceptorFactory(SyncLibraryModule module) {
    this.module = module;
  }

  @Override
  public HttpLoggingInterceptor get() {
    // Nothing is cached here, so each get() asks the module again.
    return providesHttpLoggingInterceptor(module);
  }

  public static SyncLibraryModule_ProvidesHttpLoggingInterceptorFactory create(
      SyncLibraryModule module) {
    return new SyncLibraryModule_ProvidesHttpLoggingInterceptorFactory(module);
  }

  public static HttpLoggingInterceptor providesHttpLoggingInterceptor(SyncLibraryModule instance) {
    // Throws NullPointerException if the module returns null, as the binding is non-nullable.
    return Preconditions.checkNotNullFromProvides(instance.providesHttpLoggingInterceptor());
  }
}
