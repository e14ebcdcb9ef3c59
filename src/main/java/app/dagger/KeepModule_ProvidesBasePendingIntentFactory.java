/*
 * Each get() asks contextProvider for the Application and passes it to
 * KeepModule.providesBasePendingIntent; nothing is cached here, so the module method runs on every
 * call.
 */
package app.dagger;

import android.app.Application;
import android.app.PendingIntent;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the base PendingIntent that opens MainActivity, built from the Application, through
 * KeepModule.
 */
public final class KeepModule_ProvidesBasePendingIntentFactory implements Factory<PendingIntent> {
  private final KeepModule module;

  private final Provider<Application> contextProvider;

  /**
   * Only stores the module and provider; the Application is fetched in get(), not here.
   */
  public KeepModule_ProvidesBasePendingIntentFactory(KeepModule module,
      Provider<Application> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PendingIntent get() {
    return providesBasePendingIntent(module, contextProvider.get());
  }

  public static KeepModule_ProvidesBasePendingIntentFactory create(KeepModule module,
      Provider<Application> contextProvider) {
    return new KeepModule_ProvidesBasePendingIntentFactory(module, contextProvider);
  }

  public static PendingIntent providesBasePendingIntent(KeepModule instance, Application context) {
    // A null PendingIntent from the module fails here with a NullPointerException through
    // checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(instance.providesBasePendingIntent(context));
  }
}
