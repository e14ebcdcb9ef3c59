/*
 * Supplies a SettingsStorage by passing a SharedPreferences from its provider into the module's
 * providesSettingsStorage, and fails with a NullPointerException if that method returns null.
 */
package app.dagger;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.SettingsStorage;

public final class KeepModule_ProvidesSettingsStorageFactory implements Factory<SettingsStorage> {
  private final KeepModule module;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public KeepModule_ProvidesSettingsStorageFactory(KeepModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SettingsStorage get() {
    return providesSettingsStorage(module, sharedPreferencesProvider.get());
  }

  public static KeepModule_ProvidesSettingsStorageFactory create(KeepModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new KeepModule_ProvidesSettingsStorageFactory(module, sharedPreferencesProvider);
  }

  /**
   * Callers that already hold the preferences can use this directly and get the same null check as
   * get.
   */
  public static SettingsStorage providesSettingsStorage(KeepModule instance,
      SharedPreferences sharedPreferences) {
    return Preconditions.checkNotNullFromProvides(instance.providesSettingsStorage(sharedPreferences));
  }
}
