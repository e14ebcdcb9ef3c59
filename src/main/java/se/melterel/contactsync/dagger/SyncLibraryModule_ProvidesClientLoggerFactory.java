/*
 * Supplies the client logger by calling the module's no-argument method on each get(), with a null
 * check on the result.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.log.ClientLogger;

/**
 * Provides the ClientLogger through SyncLibraryModule; it has no dependencies, so it needs only the
 * module.
 */
public final class SyncLibraryModule_ProvidesClientLoggerFactory implements Factory<ClientLogger> {
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesClientLoggerFactory(SyncLibraryModule module) {
    this.module = module;
  }

  /**
   * Nothing is cached; each call reaches the module.
   */
  @Override
  public ClientLogger get() {
    return providesClientLogger(module);
  }

  public static SyncLibraryModule_ProvidesClientLoggerFactory create(SyncLibraryModule module) {
    return new SyncLibraryModule_ProvidesClientLoggerFactory(module);
  }

  public static ClientLogger providesClientLogger(SyncLibraryModule instance) {
    // Throws a NullPointerException if the module returns null, so consumers never get a null
    // logger.
    return Preconditions.checkNotNullFromProvides(instance.providesClientLogger());
  }
}
