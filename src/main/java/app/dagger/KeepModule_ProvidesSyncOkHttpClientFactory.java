/*
 * Builds an OkHttpClient by handing manifest options, an HTTP logging interceptor, a logout
 * interceptor, a clearable cookie jar and an authenticating interceptor to the module's
 * providesSyncOkHttpClient. How these parts are ordered or attached to the client is decided
 * inside that module method, not here. This class only resolves the five providers on each get
 * call and forwards their values. The static helper wraps the result in a null check, so a null
 * client from the module surfaces as a NullPointerException when the client is requested.
 */
package app.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor;
import se.melterel.contactsync.net.restclient.ClearableCookieJar;
import se.melterel.contactsync.net.restclient.LogoutInterceptor;
import se.melterel.contactsync.resources.ManifestOptionsParser;

public final class KeepModule_ProvidesSyncOkHttpClientFactory implements Factory<OkHttpClient> {
  private final KeepModule module;

  /**
   * The manifest options arrive already built from the graph; this factory does not parse anything
   * itself.
   */
  private final Provider<ManifestOptionsParser.ManifestOptions> manifestOptionsProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<LogoutInterceptor> logoutInterceptorProvider;

  private final Provider<ClearableCookieJar> clearableCookieJarProvider;

  private final Provider<AuthenticatingInterceptor> authenticatingInterceptorProvider;

  /**
   * Only stores the providers, so no interceptor, cookie jar or options object is created until
   * get is called.
   */
  public KeepModule_ProvidesSyncOkHttpClientFactory(KeepModule module,
      Provider<ManifestOptionsParser.ManifestOptions> manifestOptionsProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<LogoutInterceptor> logoutInterceptorProvider,
      Provider<ClearableCookieJar> clearableCookieJarProvider,
      Provider<AuthenticatingInterceptor> authenticatingInterceptorProvider) {
    this.module = module;
    this.manifestOptionsProvider = manifestOptionsProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.logoutInterceptorProvider = logoutInterceptorProvider;
    this.clearableCookieJarProvider = clearableCookieJarProvider;
    this.authenticatingInterceptorProvider = authenticatingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The five provider lookups happen on every call, left to right. If this client is not held by
    // a scope elsewhere, each request yields a separately built client using whatever instances
    // those providers return at that moment.
    return providesSyncOkHttpClient(module, manifestOptionsProvider.get(), httpLoggingInterceptorProvider.get(), logoutInterceptorProvider.get(), clearableCookieJarProvider.get(), authenticatingInterceptorProvider.get());
  }

  public static KeepModule_ProvidesSyncOkHttpClientFactory create(KeepModule module,
      Provider<ManifestOptionsParser.ManifestOptions> manifestOptionsProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<LogoutInterceptor> logoutInterceptorProvider,
      Provider<ClearableCookieJar> clearableCookieJarProvider,
      Provider<AuthenticatingInterceptor> authenticatingInterceptorProvider) {
    return new KeepModule_ProvidesSyncOkHttpClientFactory(module, manifestOptionsProvider, httpLoggingInterceptorProvider, logoutInterceptorProvider, clearableCookieJarProvider, authenticatingInterceptorProvider);
  }

  /**
   * The loggingInterceptor parameter receives the value from httpLoggingInterceptorProvider in
   * get. Calling this helper directly with prebuilt parts applies the same null check.
   */
  public static OkHttpClient providesSyncOkHttpClient(KeepModule instance,
      ManifestOptionsParser.ManifestOptions manifestOptions, HttpLoggingInterceptor loggingInterceptor,
      LogoutInterceptor logoutInterceptor, ClearableCookieJar cookieJar,
      AuthenticatingInterceptor authenticatingInterceptor) {
    return Preconditions.checkNotNullFromProvides(instance.providesSyncOkHttpClient(manifestOptions, loggingInterceptor, logoutInterceptor, cookieJar, authenticatingInterceptor));
  }
}
