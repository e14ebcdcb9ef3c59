/*
 * Builds the remote config fetch use case from FirebaseRemoteConfig and the settings interface.
 * get() reads both providers, remote config first, and passes them with the stored module to the
 * static method. That method delegates to the module and refuses a null result. The factory caches
 * nothing, so repeated get() calls repeat the lookups and the module call.
 */
package se.melterel.contactsync.dagger;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;

/**
 * Provides FetchRemoteConfigInteractor from FirebaseRemoteConfig and the settings interface through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesFetchRemoteConfigInteractorFactory
    implements Factory<FetchRemoteConfigInteractor> {
  private final SyncLibraryModule module;

  /**
   * Firebase's remote config object, supplied through the graph rather than fetched here.
   */
  private final Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider;

  private final Provider<SettingsInterface> settingsInterfaceProvider;

  /**
   * Only keeps references; the Firebase object is not requested until get().
   */
  public SyncLibraryModule_ProvidesFetchRemoteConfigInteractorFactory(SyncLibraryModule module,
      Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider,
      Provider<SettingsInterface> settingsInterfaceProvider) {
    this.module = module;
    this.firebaseRemoteConfigProvider = firebaseRemoteConfigProvider;
    this.settingsInterfaceProvider = settingsInterfaceProvider;
  }

  @Override
  public FetchRemoteConfigInteractor get() {
    return providesFetchRemoteConfigInteractor(module, firebaseRemoteConfigProvider.get(),
        settingsInterfaceProvider.get());
  }

  public static SyncLibraryModule_ProvidesFetchRemoteConfigInteractorFactory create(
      SyncLibraryModule module, Provider<FirebaseRemoteConfig> firebaseRemoteConfigProvider,
      Provider<SettingsInterface> settingsInterfaceProvider) {
    return new SyncLibraryModule_ProvidesFetchRemoteConfigInteractorFactory(module,
        firebaseRemoteConfigProvider, settingsInterfaceProvider);
  }

  /**
   * The argument order matches the module method: remote config, then settings.
   */
  public static FetchRemoteConfigInteractor providesFetchRemoteConfigInteractor(
      SyncLibraryModule instance, FirebaseRemoteConfig firebaseRemoteConfig,
      SettingsInterface settingsInterface) {
    // Throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providesFetchRemoteConfigInteractor(
        firebaseRemoteConfig, settingsInterface));
  }
}
