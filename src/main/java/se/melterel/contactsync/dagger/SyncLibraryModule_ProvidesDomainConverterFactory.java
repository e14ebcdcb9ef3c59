/*
 * Supplies the domain converter. When get() runs, it takes a PushMessage from its provider and
 * passes it to the module's method, then checks the returned converter for null.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.domain.firebase.FirebaseDomainConverter;
import se.melterel.contactsync.entity.PushMessage;

/**
 * Provides FirebaseDomainConverter, built on the base PushMessage, through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesDomainConverterFactory
    implements Factory<FirebaseDomainConverter> {
  private final SyncLibraryModule module;

  /**
   * The message is read each time get() is called, not once at construction, and it is handed
   * straight to the module.
   */
  private final Provider<PushMessage> pushMessageProvider;

  public SyncLibraryModule_ProvidesDomainConverterFactory(SyncLibraryModule module,
      Provider<PushMessage> pushMessageProvider) {
    this.module = module;
    this.pushMessageProvider = pushMessageProvider;
  }

  @Override
  public FirebaseDomainConverter get() {
    return providesDomainConverter(module, pushMessageProvider.get());
  }

  public static SyncLibraryModule_ProvidesDomainConverterFactory create(SyncLibraryModule module,
      Provider<PushMessage> pushMessageProvider) {
    return new SyncLibraryModule_ProvidesDomainConverterFactory(module, pushMessageProvider);
  }

  /**
   * Static variant for callers that already have a PushMessage and want no provider lookup.
   */
  public static FirebaseDomainConverter providesDomainConverter(SyncLibraryModule instance,
      PushMessage pushMessage) {
    // Throws a NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(instance.providesDomainConverter(pushMessage));
  }
}
