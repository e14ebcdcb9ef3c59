/*
 * Each get() fetches an EventTrackerImpl and an EventDispatcherFirebase from their providers and
 * passes both to KeepModule.providesEventTracker. This class keeps no tracker between calls, so
 * whether every injection point shares one tracker rests on the providers and the module.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventDispatcherFirebase;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventTrackerImpl;

/**
 * Builds the EventTracker binding from EventTrackerImpl and the Firebase dispatcher; the module
 * registers the dispatcher on the tracker before returning it.
 */
public final class KeepModule_ProvidesEventTrackerFactory implements Factory<EventTracker> {
  private final KeepModule module;

  private final Provider<EventTrackerImpl> eventTrackerImplProvider;

  private final Provider<EventDispatcherFirebase> eventTrackerFirebaseProvider;

  public KeepModule_ProvidesEventTrackerFactory(KeepModule module,
      Provider<EventTrackerImpl> eventTrackerImplProvider,
      Provider<EventDispatcherFirebase> eventTrackerFirebaseProvider) {
    this.module = module;
    this.eventTrackerImplProvider = eventTrackerImplProvider;
    this.eventTrackerFirebaseProvider = eventTrackerFirebaseProvider;
  }

  @Override
  public EventTracker get() {
    // The implementation is requested before the dispatcher, and both are fresh provider calls on
    // every get().
    return providesEventTracker(module, eventTrackerImplProvider.get(),
        eventTrackerFirebaseProvider.get());
  }

  public static KeepModule_ProvidesEventTrackerFactory create(KeepModule module,
      Provider<EventTrackerImpl> eventTrackerImplProvider,
      Provider<EventDispatcherFirebase> eventTrackerFirebaseProvider) {
    return new KeepModule_ProvidesEventTrackerFactory(module, eventTrackerImplProvider,
        eventTrackerFirebaseProvider);
  }

  /**
   * Static path for callers that already hold both objects; the same null check applies to what
   * the module returns.
   */
  public static EventTracker providesEventTracker(KeepModule instance,
      EventTrackerImpl eventTrackerImpl, EventDispatcherFirebase eventTrackerFirebase) {
    // A null from providesEventTracker makes checkNotNullFromProvides throw a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesEventTracker(eventTrackerImpl,
        eventTrackerFirebase));
  }
}
