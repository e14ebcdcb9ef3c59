/*
 * Builds AuthenticatingInterceptor objects on demand. The constructor and create() only store the
 * module and the signer provider, so nothing is built before get(). get() pulls a RequestSigner
 * and passes it, with the stored module, to the static providesAuthenticatingInterceptor, which
 * calls the module's own method and rejects a null result.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor;
import se.melterel.contactsync.net.restclient.RequestSigner;

/**
 * Provides the AuthenticatingInterceptor, which signs REST requests with the given RequestSigner,
 * through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesAuthenticatingInterceptorFactory
    implements Factory<AuthenticatingInterceptor> {
  private final SyncLibraryModule module;

  private final Provider<RequestSigner> requestSignerProvider;

  public SyncLibraryModule_ProvidesAuthenticatingInterceptorFactory(SyncLibraryModule module,
      Provider<RequestSigner> requestSignerProvider) {
    this.module = module;
    this.requestSignerProvider = requestSignerProvider;
  }

  @Override
  public AuthenticatingInterceptor get() {
    // requestSignerProvider.get() is called on every get(), and this class keeps no result between
    // calls.
    return providesAuthenticatingInterceptor(module, requestSignerProvider.get());
  }

  public static SyncLibraryModule_ProvidesAuthenticatingInterceptorFactory create(
      SyncLibraryModule module, Provider<RequestSigner> requestSignerProvider) {
    return new SyncLibraryModule_ProvidesAuthenticatingInterceptorFactory(module,
        requestSignerProvider);
  }

  public static AuthenticatingInterceptor providesAuthenticatingInterceptor(
      SyncLibraryModule instance, RequestSigner requestSigner) {
    // checkNotNullFromProvides throws NullPointerException when the module method returns null, so
    // callers never receive null from here.
    return Preconditions.checkNotNullFromProvides(instance.providesAuthenticatingInterceptor(
        requestSigner));
  }
}
