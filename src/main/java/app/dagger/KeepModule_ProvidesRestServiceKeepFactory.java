/*
 * Builds a RestServiceKeep on demand by handing an OkHttpClient and two Retrofit converter
 * factories to the module's providesRestServiceKeep method. The graph creates this factory through
 * create and holds it as a provider. Each get call resolves the three dependency providers and
 * passes their values to the static helper, which rejects a null result.
 */
package app.dagger;

import app.net.RestServiceKeep;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public final class KeepModule_ProvidesRestServiceKeepFactory implements Factory<RestServiceKeep> {
  private final KeepModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider;

  private final Provider<JacksonConverterFactory> jacksonConverterFactoryProvider;

  public KeepModule_ProvidesRestServiceKeepFactory(KeepModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.scalarsConverterFactoryProvider = scalarsConverterFactoryProvider;
    this.jacksonConverterFactoryProvider = jacksonConverterFactoryProvider;
  }

  @Override
  public RestServiceKeep get() {
    return providesRestServiceKeep(module, okHttpClientProvider.get(), scalarsConverterFactoryProvider.get(), jacksonConverterFactoryProvider.get());
  }

  public static KeepModule_ProvidesRestServiceKeepFactory create(KeepModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<ScalarsConverterFactory> scalarsConverterFactoryProvider,
      Provider<JacksonConverterFactory> jacksonConverterFactoryProvider) {
    return new KeepModule_ProvidesRestServiceKeepFactory(module, okHttpClientProvider, scalarsConverterFactoryProvider, jacksonConverterFactoryProvider);
  }

  /**
   * Static, so a caller that already holds the client and converters can skip the providers.
   * checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
   * this never hands out a null RestServiceKeep.
   */
  public static RestServiceKeep providesRestServiceKeep(KeepModule instance,
      OkHttpClient okHttpClient, ScalarsConverterFactory scalarsConverterFactory,
      JacksonConverterFactory jacksonConverterFactory) {
    return Preconditions.checkNotNullFromProvides(instance.providesRestServiceKeep(okHttpClient, scalarsConverterFactory, jacksonConverterFactory));
  }
}
