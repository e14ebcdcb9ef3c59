/*
 * Creates the Firebase event dispatcher. When get() runs, it takes the FirebaseAnalytics instance
 * from its provider and passes it to the module, whose result is checked for null.
 */
package se.melterel.contactsync.dagger;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventDispatcherFirebase;

/**
 * Provides EventDispatcherFirebase from FirebaseAnalytics through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesEventTrackerFirebaseFactory
    implements Factory<EventDispatcherFirebase> {
  private final SyncLibraryModule module;

  /**
   * Looked up only inside get(); building the factory does not touch FirebaseAnalytics.
   */
  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public SyncLibraryModule_ProvidesEventTrackerFirebaseFactory(SyncLibraryModule module,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.module = module;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  /**
   * One analytics lookup and one module call happen per invocation; the factory keeps no result.
   */
  @Override
  public EventDispatcherFirebase get() {
    return providesEventTrackerFirebase(module, firebaseAnalyticsProvider.get());
  }

  public static SyncLibraryModule_ProvidesEventTrackerFirebaseFactory create(
      SyncLibraryModule module, Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new SyncLibraryModule_ProvidesEventTrackerFirebaseFactory(module,
        firebaseAnalyticsProvider);
  }

  public static EventDispatcherFirebase providesEventTrackerFirebase(SyncLibraryModule instance,
      FirebaseAnalytics firebaseAnalytics) {
    // A null dispatcher from the module raises a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.providesEventTrackerFirebase(
        firebaseAnalytics));
  }
}
