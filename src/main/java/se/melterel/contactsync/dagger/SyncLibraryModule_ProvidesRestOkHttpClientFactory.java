/*
 * Assembles the REST OkHttpClient by fetching a header interceptor, a logging interceptor, an
 * authenticating interceptor and a logout interceptor from their providers and passing them to
 * SyncLibraryModule's providesRestOkHttpClient. The factory holds the module and the four
 * providers; get() resolves them in that fixed order and delegates to the static helper, which
 * calls the module and rejects a null client. The order in which the interceptors run inside the
 * client is set by the module method, not by the argument order here.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor;
import se.melterel.contactsync.net.restclient.HeaderInterceptor;
import se.melterel.contactsync.net.restclient.LogoutInterceptor;

/**
 * Builds the unqualified REST OkHttpClient from its four interceptors through SyncLibraryModule.
 * The "syncClient" OkHttpClient is a separate binding from KeepModule.
 */
public final class SyncLibraryModule_ProvidesRestOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final SyncLibraryModule module;

  private final Provider<HeaderInterceptor> headerInterceptorProvider;

  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  private final Provider<AuthenticatingInterceptor> authenticatingInterceptorProvider;

  /**
   * Provides the interceptor passed last; like the other three it is resolved on each get(), not
   * captured at construction.
   */
  private final Provider<LogoutInterceptor> logoutInterceptorProvider;

  public SyncLibraryModule_ProvidesRestOkHttpClientFactory(SyncLibraryModule module,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<AuthenticatingInterceptor> authenticatingInterceptorProvider,
      Provider<LogoutInterceptor> logoutInterceptorProvider) {
    this.module = module;
    this.headerInterceptorProvider = headerInterceptorProvider;
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
    this.authenticatingInterceptorProvider = authenticatingInterceptorProvider;
    this.logoutInterceptorProvider = logoutInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Every call runs the module method again with freshly resolved interceptors, as this factory
    // stores no result.
    return providesRestOkHttpClient(module, headerInterceptorProvider.get(),
        httpLoggingInterceptorProvider.get(), authenticatingInterceptorProvider.get(),
        logoutInterceptorProvider.get());
  }

  public static SyncLibraryModule_ProvidesRestOkHttpClientFactory create(SyncLibraryModule module,
      Provider<HeaderInterceptor> headerInterceptorProvider,
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider,
      Provider<AuthenticatingInterceptor> authenticatingInterceptorProvider,
      Provider<LogoutInterceptor> logoutInterceptorProvider) {
    return new SyncLibraryModule_ProvidesRestOkHttpClientFactory(module, headerInterceptorProvider,
        httpLoggingInterceptorProvider, authenticatingInterceptorProvider,
        logoutInterceptorProvider);
  }

  public static OkHttpClient providesRestOkHttpClient(SyncLibraryModule instance,
      HeaderInterceptor headerInterceptor, HttpLoggingInterceptor httpLoggingInterceptor,
      AuthenticatingInterceptor authenticatingInterceptor, LogoutInterceptor logoutInterceptor) {
    // A null client from the module raises NullPointerException here instead of reaching the
    // services built on it.
    return Preconditions.checkNotNullFromProvides(instance.providesRestOkHttpClient(
        headerInterceptor, httpLoggingInterceptor, authenticatingInterceptor, logoutInterceptor));
  }
}
