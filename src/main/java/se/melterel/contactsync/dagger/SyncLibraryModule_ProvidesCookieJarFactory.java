package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.net.restclient.ClearableCookieJar;

/**
 * Provides the ClearableCookieJar used by the sync client through SyncLibraryModule; it has no
 * dependencies, so it needs only the module.
 */
public final class SyncLibraryModule_ProvidesCookieJarFactory
    implements Factory<ClearableCookieJar> {
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesCookieJarFactory(SyncLibraryModule module) {
    this.module = module;
  }

  @Override
  public ClearableCookieJar get() {
    // Each call asks the module again, so one cookie jar is shared across callers only if a scope
    // or the module keeps a single instance.
    return providesCookieJar(module);
  }

  public static SyncLibraryModule_ProvidesCookieJarFactory create(SyncLibraryModule module) {
    return new SyncLibraryModule_ProvidesCookieJarFactory(module);
  }

  public static ClearableCookieJar providesCookieJar(SyncLibraryModule instance) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesCookieJar());
  }
}
