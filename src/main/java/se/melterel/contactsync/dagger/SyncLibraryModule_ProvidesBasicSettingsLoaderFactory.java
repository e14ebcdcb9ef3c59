/*
 * Supplies a BasicSettingsLoader by asking SyncLibraryModule to build one from eight dependencies.
 * The constructor and create() store the module and the eight providers without resolving any of
 * them. get() resolves all eight in argument order and hands them to the static
 * providesBasicSettingsLoader, which calls the module and rejects a null result. Nothing is cached
 * here, so each get() resolves every provider again and calls the module again.
 */
package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService;
import se.melterel.contactsync.sync.settings.BasicSettingsLoader;

/**
 * Builds the BasicSettingsLoader through SyncLibraryModule from the Application context, the hash
 * strategy, the device and DevInf services, the event tracker, the settings store and both mapping
 * stores.
 */
public final class SyncLibraryModule_ProvidesBasicSettingsLoaderFactory
    implements Factory<BasicSettingsLoader> {
  /**
   * This is the module whose providesBasicSettingsLoader does the construction, and the same
   * module object serves every get().
   */
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  private final Provider<HashStrategy> hashStrategyProvider;

  private final Provider<DeviceRepository> deviceRepositoryProvider;

  private final Provider<DevInfService> devInfServiceProvider;

  private final Provider<EventTracker> eventTrackerProvider;

  private final Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider;

  private final Provider<ContactMappings> contactMappingsProvider;

  private final Provider<ImageHashMappings> imageHashMappingsProvider;

  /**
   * The constructor only stores references and calls no provider here, so building this factory
   * builds no dependency. A null provider would fail only later, at get().
   */
  public SyncLibraryModule_ProvidesBasicSettingsLoaderFactory(SyncLibraryModule module,
      Provider<Application> contextProvider, Provider<HashStrategy> hashStrategyProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DevInfService> devInfServiceProvider, Provider<EventTracker> eventTrackerProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<ContactMappings> contactMappingsProvider,
      Provider<ImageHashMappings> imageHashMappingsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.hashStrategyProvider = hashStrategyProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.devInfServiceProvider = devInfServiceProvider;
    this.eventTrackerProvider = eventTrackerProvider;
    this.syncSettingsDataStoreProvider = syncSettingsDataStoreProvider;
    this.contactMappingsProvider = contactMappingsProvider;
    this.imageHashMappingsProvider = imageHashMappingsProvider;
  }

  @Override
  public BasicSettingsLoader get() {
    // Java evaluates these arguments left to right, so dependencies are resolved from
    // contextProvider through imageHashMappingsProvider. If one provider throws, the providers
    // after it are never called and no loader is built.
    return providesBasicSettingsLoader(module, contextProvider.get(), hashStrategyProvider.get(),
        deviceRepositoryProvider.get(), devInfServiceProvider.get(), eventTrackerProvider.get(),
        syncSettingsDataStoreProvider.get(), contactMappingsProvider.get(),
        imageHashMappingsProvider.get());
  }

  /**
   * Equivalent to the constructor: it stores the same nine references and resolves nothing.
   */
  public static SyncLibraryModule_ProvidesBasicSettingsLoaderFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider,
      Provider<HashStrategy> hashStrategyProvider,
      Provider<DeviceRepository> deviceRepositoryProvider,
      Provider<DevInfService> devInfServiceProvider, Provider<EventTracker> eventTrackerProvider,
      Provider<SyncSettingsDataStore> syncSettingsDataStoreProvider,
      Provider<ContactMappings> contactMappingsProvider,
      Provider<ImageHashMappings> imageHashMappingsProvider) {
    return new SyncLibraryModule_ProvidesBasicSettingsLoaderFactory(module, contextProvider,
        hashStrategyProvider, deviceRepositoryProvider, devInfServiceProvider, eventTrackerProvider,
        syncSettingsDataStoreProvider, contactMappingsProvider, imageHashMappingsProvider);
  }

  /**
   * Callers that already hold the dependencies can use this without a factory instance.
   * checkNotNullFromProvides throws NullPointerException if the module's
   * providesBasicSettingsLoader returns null.
   */
  public static BasicSettingsLoader providesBasicSettingsLoader(SyncLibraryModule instance,
      Application context, HashStrategy hashStrategy, DeviceRepository deviceRepository,
      DevInfService devInfService, EventTracker eventTracker,
      SyncSettingsDataStore syncSettingsDataStore, ContactMappings contactMappings,
      ImageHashMappings imageHashMappings) {
    return Preconditions.checkNotNullFromProvides(instance.providesBasicSettingsLoader(context,
        hashStrategy, deviceRepository, devInfService, eventTracker, syncSettingsDataStore,
        contactMappings, imageHashMappings));
  }
}
