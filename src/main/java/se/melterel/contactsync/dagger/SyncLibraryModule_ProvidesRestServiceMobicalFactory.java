/*
 * Creates the RestServiceMobical service by passing an OkHttpClient, a JacksonConverterFactory and
 * a ScalarsConverterFactory to SyncLibraryModule's providesRestServiceMobical. get() resolves the
 * three providers left to right on every call and hands the results to the static helper, which
 * calls the module and throws if it returns null. The OkHttpClient is requested without a
 * qualifier, so it comes from the unqualified OkHttpClient binding.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.melterel.contactsync.net.restclient.RestServiceMobical;

/**
 * Provides the RestServiceMobical Retrofit service on the unqualified REST client through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesRestServiceMobicalFactory
    implements Factory<RestServiceMobical> {
  private final SyncLibraryModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<JacksonConverterFactory> jacksonConverterFactoryProvider;

  /**
   * Both converter factories are handed to the module; how they are registered or consulted is set
   * inside the module method.
   */
  private final Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

  public SyncLibraryModule_ProvidesRestServiceMobicalFactory(SyncLibraryModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.jacksonConverterFactoryProvider = jacksonConverterFactoryProvider;
    this.scalarsConverterFactoryProvider = scalarsConverterFactoryProvider;
  }

  @Override
  public RestServiceMobical get() {
    return providesRestServiceMobical(module, okHttpClientProvider.get(),
        jacksonConverterFactoryProvider.get(), scalarsConverterFactoryProvider.get());
  }

  public static SyncLibraryModule_ProvidesRestServiceMobicalFactory create(SyncLibraryModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider) {
    return new SyncLibraryModule_ProvidesRestServiceMobicalFactory(module, okHttpClientProvider,
        jacksonConverterFactoryProvider, scalarsConverterFactoryProvider);
  }

  public static RestServiceMobical providesRestServiceMobical(SyncLibraryModule instance,
      OkHttpClient okHttpClient, JacksonConverterFactory jacksonConverterFactory,
      ScalarsConverterFactory scalarsConverterFactory) {
    // Each call runs the module method again with freshly resolved arguments; a null result raises
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.providesRestServiceMobical(okHttpClient,
        jacksonConverterFactory, scalarsConverterFactory));
  }
}
