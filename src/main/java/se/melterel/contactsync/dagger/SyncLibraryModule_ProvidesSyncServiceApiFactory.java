package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.melterel.contactsync.net.synctransport.SyncServiceApi;

/**
 * Provides the SyncServiceApi Retrofit service through SyncLibraryModule. The OkHttpClient provider
 * must be the one qualified "syncClient", not the REST client.
 */
public final class SyncLibraryModule_ProvidesSyncServiceApiFactory
    implements Factory<SyncServiceApi> {
  private final SyncLibraryModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<JacksonConverterFactory> jacksonConverterFactoryProvider;

  private final Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

  public SyncLibraryModule_ProvidesSyncServiceApiFactory(SyncLibraryModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.jacksonConverterFactoryProvider = jacksonConverterFactoryProvider;
    this.scalarsConverterFactoryProvider = scalarsConverterFactoryProvider;
  }

  @Override
  public SyncServiceApi get() {
    return providesSyncServiceApi(module, okHttpClientProvider.get(),
        jacksonConverterFactoryProvider.get(), scalarsConverterFactoryProvider.get());
  }

  public static SyncLibraryModule_ProvidesSyncServiceApiFactory create(SyncLibraryModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider) {
    return new SyncLibraryModule_ProvidesSyncServiceApiFactory(module, okHttpClientProvider,
        jacksonConverterFactoryProvider, scalarsConverterFactoryProvider);
  }

  public static SyncServiceApi providesSyncServiceApi(SyncLibraryModule instance,
      OkHttpClient okHttpClient, JacksonConverterFactory jacksonConverterFactory,
      ScalarsConverterFactory scalarsConverterFactory) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncServiceApi(okHttpClient,
        jacksonConverterFactory, scalarsConverterFactory));
  }
}
