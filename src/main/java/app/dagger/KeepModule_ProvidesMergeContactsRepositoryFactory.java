/*
 * Supplies a MergeRepositoryLocal by handing the SettingsStorage to
 * KeepModule.providesMergeContactsRepository. get resolves the storage and delegates to the static
 * method, which throws a NullPointerException if the module returns null.
 */
package app.dagger;

import app.repository.MergeRepositoryLocal;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.repository.SettingsStorage;

/**
 * The bound type is MergeRepositoryLocal even though the module method is named for merge
 * contacts; code that injects this must ask for MergeRepositoryLocal.
 */
public final class KeepModule_ProvidesMergeContactsRepositoryFactory implements Factory<MergeRepositoryLocal> {
  private final KeepModule module;

  private final Provider<SettingsStorage> settingsStorageProvider;

  public KeepModule_ProvidesMergeContactsRepositoryFactory(
      KeepModule module,
      Provider<SettingsStorage> settingsStorageProvider) {
    this.module = module;
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public MergeRepositoryLocal get() {
    // Resolves the storage on every call; this class keeps no repository between calls.
    return providesMergeContactsRepository(module, settingsStorageProvider.get());
  }

  public static KeepModule_ProvidesMergeContactsRepositoryFactory create(
      KeepModule module,
      Provider<SettingsStorage> settingsStorageProvider) {
    return new KeepModule_ProvidesMergeContactsRepositoryFactory(module, settingsStorageProvider);
  }

  public static MergeRepositoryLocal providesMergeContactsRepository(
      KeepModule instance, SettingsStorage settingsStorage) {
    return Preconditions.checkNotNullFromProvides(instance.providesMergeContactsRepository(settingsStorage));
  }
}
