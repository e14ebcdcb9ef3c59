package app.dagger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies FirebaseRemoteConfig for the default Firebase app through KeepModule; it has no
 * dependencies, so it needs only the module.
 */
public final class KeepModule_ProvidesFirebaseRemoteConfigFactory
    implements Factory<FirebaseRemoteConfig> {
  private final KeepModule module;

  /**
   * The module instance is kept because its provides method is an instance method.
   */
  public KeepModule_ProvidesFirebaseRemoteConfigFactory(KeepModule module) {
    this.module = module;
  }

  /**
   * With no dependencies, each get only calls the module again; any sharing is up to the module or
   * the component's scope.
   */
  @Override
  public FirebaseRemoteConfig get() {
    return providesFirebaseRemoteConfig(module);
  }

  public static KeepModule_ProvidesFirebaseRemoteConfigFactory create(KeepModule module) {
    return new KeepModule_ProvidesFirebaseRemoteConfigFactory(module);
  }

  public static FirebaseRemoteConfig providesFirebaseRemoteConfig(KeepModule instance) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesFirebaseRemoteConfig());
  }
}
