/*
 * Yields a RegisterDeviceJob by resolving a RegisterDeviceInteractor and a SyncSettingsDataStore
 * and passing both to JobModule.providesRegisterDeviceJob. The providers are stored at
 * construction and read only inside get(), so every call sees their current values. Construction
 * is delegated to the static helper, which rejects a null result.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;
import se.melterel.contactsync.job.jobs.RegisterDeviceJob;

public final class JobModule_ProvidesRegisterDeviceJobFactory implements Factory<RegisterDeviceJob> {
  /**
   * The module whose providesRegisterDeviceJob builds the job; this factory adds no logic of its
   * own.
   */
  private final JobModule module;

  private final Provider<RegisterDeviceInteractor> registerDeviceInteractorProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  public JobModule_ProvidesRegisterDeviceJobFactory(JobModule module,
      Provider<RegisterDeviceInteractor> registerDeviceInteractorProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    this.module = module;
    this.registerDeviceInteractorProvider = registerDeviceInteractorProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
  }

  @Override
  public RegisterDeviceJob get() {
    // The interactor is fetched before the settings store, following argument order. No caching
    // takes place here.
    return providesRegisterDeviceJob(module, registerDeviceInteractorProvider.get(), syncSettingsDataStoreProvider.get());
  }

  public static JobModule_ProvidesRegisterDeviceJobFactory create(JobModule module,
      Provider<RegisterDeviceInteractor> registerDeviceInteractorProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider) {
    // Plain wrapper around the constructor, with no validation of the providers.
    return new JobModule_ProvidesRegisterDeviceJobFactory(module, registerDeviceInteractorProvider, syncSettingsDataStoreProvider);
  }

  public static RegisterDeviceJob providesRegisterDeviceJob(JobModule instance,
      RegisterDeviceInteractor registerDeviceInteractor,
      SyncSettingsDataStore syncSettingsDataStore) {
    // The module's return value must be non-null; otherwise checkNotNullFromProvides throws before
    // anything is returned.
    return Preconditions.checkNotNullFromProvides(instance.providesRegisterDeviceJob(registerDeviceInteractor, syncSettingsDataStore));
  }
}
