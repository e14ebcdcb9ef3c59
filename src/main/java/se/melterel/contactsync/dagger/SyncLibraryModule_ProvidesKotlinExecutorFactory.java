/*
 * Yields the KotlinExecutor by forwarding get() to the module's no-argument method and rejecting a
 * null result.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.domain.KotlinExecutor;

/**
 * Provides the KotlinExecutor through SyncLibraryModule; it has no dependencies, so it needs only
 * the module.
 */
public final class SyncLibraryModule_ProvidesKotlinExecutorFactory
    implements Factory<KotlinExecutor> {
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesKotlinExecutorFactory(SyncLibraryModule module) {
    this.module = module;
  }

  @Override
  public KotlinExecutor get() {
    // Whether the same executor comes back each time depends entirely on the module, because this
    // factory stores nothing.
    return providesKotlinExecutor(module);
  }

  public static SyncLibraryModule_ProvidesKotlinExecutorFactory create(SyncLibraryModule module) {
    return new SyncLibraryModule_ProvidesKotlinExecutorFactory(module);
  }

  public static KotlinExecutor providesKotlinExecutor(SyncLibraryModule instance) {
    // A null from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesKotlinExecutor());
  }
}
