package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import se.melterel.contactsync.analytics.EventTrackerImpl;

/**
 * Provides the plain EventTrackerImpl through SyncLibraryModule; it has no dependencies, so it
 * needs only the module. KeepModule registers the Firebase dispatcher on it for the EventTracker
 * binding.
 */
public final class SyncLibraryModule_ProvidesEventTrackerFactory
    implements Factory<EventTrackerImpl> {
  /**
   * The concrete EventTrackerImpl is returned, not EventTracker, so code that needs the
   * implementation type can depend on this binding.
   */
  private final SyncLibraryModule module;

  public SyncLibraryModule_ProvidesEventTrackerFactory(SyncLibraryModule module) {
    this.module = module;
  }

  @Override
  public EventTrackerImpl get() {
    // No instance is kept here, so a single shared tracker exists only if the module or a scope
    // keeps one.
    return providesEventTracker(module);
  }

  public static SyncLibraryModule_ProvidesEventTrackerFactory create(SyncLibraryModule module) {
    return new SyncLibraryModule_ProvidesEventTrackerFactory(module);
  }

  public static EventTrackerImpl providesEventTracker(SyncLibraryModule instance) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesEventTracker());
  }
}
