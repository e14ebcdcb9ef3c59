/*
 * Builds the sync-blocked check for dependency injection. get() pulls one value from each of its
 * three providers and hands them, with the stored module, to the static
 * providesCheckSyncBlockedInteractor. That method calls the module's method and rejects a null
 * result. The class keeps no cached result, so each get() call runs the module method again, while
 * create() and the constructor only store references.
 */
package se.melterel.contactsync.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;

/**
 * Provides CheckSyncBlockedInteractor from the info banner interactor, the version check interactor
 * and the event tracker through SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesCheckSyncBlockedInteractorFactory
    implements Factory<CheckSyncBlockedInteractor> {
  /**
   * Module instance whose provides method does the real construction; the factory only forwards
   * arguments to it.
   */
  private final SyncLibraryModule module;

  private final Provider<InfobannerInteractor> infobannerInteractorProvider;

  private final Provider<CheckVersionInteractor> checkVersionInteractorProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  public SyncLibraryModule_ProvidesCheckSyncBlockedInteractorFactory(SyncLibraryModule module,
      Provider<InfobannerInteractor> infobannerInteractorProvider,
      Provider<CheckVersionInteractor> checkVersionInteractorProvider,
      Provider<EventTracker> eventTrackerProvider) {
    this.module = module;
    this.infobannerInteractorProvider = infobannerInteractorProvider;
    this.checkVersionInteractorProvider = checkVersionInteractorProvider;
    this.eventTrackerProvider = eventTrackerProvider;
  }

  /**
   * The providers are resolved in parameter order (info banner, version check, then event tracker)
   * when get() is called, not when the factory is built.
   */
  @Override
  public CheckSyncBlockedInteractor get() {
    return providesCheckSyncBlockedInteractor(module, infobannerInteractorProvider.get(),
        checkVersionInteractorProvider.get(), eventTrackerProvider.get());
  }

  public static SyncLibraryModule_ProvidesCheckSyncBlockedInteractorFactory create(
      SyncLibraryModule module, Provider<InfobannerInteractor> infobannerInteractorProvider,
      Provider<CheckVersionInteractor> checkVersionInteractorProvider,
      Provider<EventTracker> eventTrackerProvider) {
    return new SyncLibraryModule_ProvidesCheckSyncBlockedInteractorFactory(module,
        infobannerInteractorProvider, checkVersionInteractorProvider, eventTrackerProvider);
  }

  public static CheckSyncBlockedInteractor providesCheckSyncBlockedInteractor(
      SyncLibraryModule instance, InfobannerInteractor infobannerInteractor,
      CheckVersionInteractor checkVersionInteractor, EventTracker eventTracker) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // callers never receive a null interactor.
    return Preconditions.checkNotNullFromProvides(instance.providesCheckSyncBlockedInteractor(
        infobannerInteractor, checkVersionInteractor, eventTracker));
  }
}
