/*
 * Turns the Application from its provider into SharedPreferences through the module's
 * providesSharedPreferences, and rejects a null return with a NullPointerException.
 */
package app.dagger;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class KeepModule_ProvidesSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final KeepModule module;

  /**
   * Named as a context although it supplies the Application, which is the type the module method
   * receives.
   */
  private final Provider<Application> contextProvider;

  public KeepModule_ProvidesSharedPreferencesFactory(KeepModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return providesSharedPreferences(module, contextProvider.get());
  }

  public static KeepModule_ProvidesSharedPreferencesFactory create(KeepModule module,
      Provider<Application> contextProvider) {
    return new KeepModule_ProvidesSharedPreferencesFactory(module, contextProvider);
  }

  /**
   * Shared by get and any direct caller, so both paths enforce the same non-null rule.
   */
  public static SharedPreferences providesSharedPreferences(KeepModule instance, Application context) {
    return Preconditions.checkNotNullFromProvides(instance.providesSharedPreferences(context));
  }
}
