/*
 * Adapts SyncLibraryModule's ping-behavior provider method to Dagger's Factory interface. get()
 * pulls a SyncServiceApi from its provider and passes it, with the held module, to the static
 * helper, which calls the module and rejects a null result.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.net.synctransport.SyncServiceApi;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;

/**
 * Provides PingBehavior over SyncServiceApi through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesPingBehaviorFactory implements Factory<PingBehavior> {
  private final SyncLibraryModule module;

  private final Provider<SyncServiceApi> syncServiceApiProvider;

  public SyncLibraryModule_ProvidesPingBehaviorFactory(SyncLibraryModule module,
      Provider<SyncServiceApi> syncServiceApiProvider) {
    this.module = module;
    this.syncServiceApiProvider = syncServiceApiProvider;
  }

  @Override
  public PingBehavior get() {
    // Asks the provider for a SyncServiceApi on every call and caches nothing, so each get() runs
    // the module method again.
    return providesPingBehavior(module, syncServiceApiProvider.get());
  }

  public static SyncLibraryModule_ProvidesPingBehaviorFactory create(SyncLibraryModule module,
      Provider<SyncServiceApi> syncServiceApiProvider) {
    return new SyncLibraryModule_ProvidesPingBehaviorFactory(module, syncServiceApiProvider);
  }

  public static PingBehavior providesPingBehavior(SyncLibraryModule instance,
      SyncServiceApi syncServiceApi) {
    return Preconditions.checkNotNullFromProvides(instance.providesPingBehavior(syncServiceApi));
  }
}
