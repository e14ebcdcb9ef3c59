/*
 * Supplies a RegisterDeviceInteractor by passing a RegisterDeviceClient to
 * KeepModule.providesRegisterDeviceInteractor. The constructor or create stores the module and the
 * client provider. get resolves the client and delegates to the static
 * providesRegisterDeviceInteractor, which rejects a null result.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.firebase.RegisterDeviceClient;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;

public final class KeepModule_ProvidesRegisterDeviceInteractorFactory
    implements Factory<RegisterDeviceInteractor> {
  private final KeepModule module;

  private final Provider<RegisterDeviceClient> registerDeviceClientProvider;

  public KeepModule_ProvidesRegisterDeviceInteractorFactory(
      KeepModule module, Provider<RegisterDeviceClient> registerDeviceClientProvider) {
    this.module = module;
    this.registerDeviceClientProvider = registerDeviceClientProvider;
  }

  @Override
  public RegisterDeviceInteractor get() {
    // Resolves the client again on every call; this class keeps no interactor between calls.
    return providesRegisterDeviceInteractor(module, registerDeviceClientProvider.get());
  }

  public static KeepModule_ProvidesRegisterDeviceInteractorFactory create(
      KeepModule module, Provider<RegisterDeviceClient> registerDeviceClientProvider) {
    return new KeepModule_ProvidesRegisterDeviceInteractorFactory(module, registerDeviceClientProvider);
  }

  public static RegisterDeviceInteractor providesRegisterDeviceInteractor(
      KeepModule instance, RegisterDeviceClient registerDeviceClient) {
    // A null from the module triggers a NullPointerException here rather than being handed to the
    // caller.
    return Preconditions.checkNotNullFromProvides(
        instance.providesRegisterDeviceInteractor(registerDeviceClient));
  }
}
