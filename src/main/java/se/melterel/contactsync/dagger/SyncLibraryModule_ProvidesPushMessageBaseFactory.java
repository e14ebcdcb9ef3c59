/*
 * Produces the base PushMessage by passing the Application and a PendingIntent to
 * SyncLibraryModule. get() resolves both providers, context first, on every call, then delegates
 * to the static helper, which invokes the module and enforces a non-null result.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;
import android.app.PendingIntent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.entity.PushMessage;

/**
 * Provides the base PushMessage from the Application context and the base PendingIntent through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesPushMessageBaseFactory
    implements Factory<PushMessage> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  /**
   * Supplies the PendingIntent handed to the module alongside the context; it is requested again
   * on each get(), so reuse depends on how the given provider is scoped.
   */
  private final Provider<PendingIntent> pendingIntentProvider;

  public SyncLibraryModule_ProvidesPushMessageBaseFactory(SyncLibraryModule module,
      Provider<Application> contextProvider, Provider<PendingIntent> pendingIntentProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.pendingIntentProvider = pendingIntentProvider;
  }

  @Override
  public PushMessage get() {
    return providesPushMessageBase(module, contextProvider.get(), pendingIntentProvider.get());
  }

  public static SyncLibraryModule_ProvidesPushMessageBaseFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider, Provider<PendingIntent> pendingIntentProvider) {
    return new SyncLibraryModule_ProvidesPushMessageBaseFactory(module, contextProvider,
        pendingIntentProvider);
  }

  public static PushMessage providesPushMessageBase(SyncLibraryModule instance, Application context,
      PendingIntent pendingIntent) {
    // A null PushMessage from the module becomes a NullPointerException here instead of being
    // injected.
    return Preconditions.checkNotNullFromProvides(instance.providesPushMessageBase(context,
        pendingIntent));
  }
}
