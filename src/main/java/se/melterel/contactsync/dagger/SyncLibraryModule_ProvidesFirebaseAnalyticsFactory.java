/*
 * Adapts the module's analytics method to Dagger's Factory interface. get() fetches the
 * Application and passes it, with the held module, to the static helper, which makes the module
 * call and rejects a null result.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Obtains FirebaseAnalytics for the Application context through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesFirebaseAnalyticsFactory
    implements Factory<FirebaseAnalytics> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  public SyncLibraryModule_ProvidesFirebaseAnalyticsFactory(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    // The Application is fetched on every get(), not at construction, so its provider is asked
    // only when analytics is requested.
    return providesFirebaseAnalytics(module, contextProvider.get());
  }

  public static SyncLibraryModule_ProvidesFirebaseAnalyticsFactory create(SyncLibraryModule module,
      Provider<Application> contextProvider) {
    return new SyncLibraryModule_ProvidesFirebaseAnalyticsFactory(module, contextProvider);
  }

  public static FirebaseAnalytics providesFirebaseAnalytics(SyncLibraryModule instance,
      Application context) {
    // Throws NullPointerException if the module returns null, because the binding is not declared
    // nullable.
    return Preconditions.checkNotNullFromProvides(instance.providesFirebaseAnalytics(context));
  }
}
