package se.melterel.contactsync.dagger;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;

/**
 * Provides SyncSettingsDataStore from the Application context and ContactSyncSettingsDao through
 * SyncLibraryModule.
 */
public final class SyncLibraryModule_ProvidesSyncSettingsDataStoreFactory
    implements Factory<SyncSettingsDataStore> {
  private final SyncLibraryModule module;

  private final Provider<Application> contextProvider;

  private final Provider<ContactSyncSettingsDao> contactSyncSettingsDaoProvider;

  public SyncLibraryModule_ProvidesSyncSettingsDataStoreFactory(SyncLibraryModule module,
      Provider<Application> contextProvider,
      Provider<ContactSyncSettingsDao> contactSyncSettingsDaoProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.contactSyncSettingsDaoProvider = contactSyncSettingsDaoProvider;
  }

  @Override
  public SyncSettingsDataStore get() {
    return providesSyncSettingsDataStore(module, contextProvider.get(),
        contactSyncSettingsDaoProvider.get());
  }

  public static SyncLibraryModule_ProvidesSyncSettingsDataStoreFactory create(
      SyncLibraryModule module, Provider<Application> contextProvider,
      Provider<ContactSyncSettingsDao> contactSyncSettingsDaoProvider) {
    return new SyncLibraryModule_ProvidesSyncSettingsDataStoreFactory(module, contextProvider,
        contactSyncSettingsDaoProvider);
  }

  public static SyncSettingsDataStore providesSyncSettingsDataStore(SyncLibraryModule instance,
      Application context, ContactSyncSettingsDao contactSyncSettingsDao) {
    // A null result from the module method throws here instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.providesSyncSettingsDataStore(context,
        contactSyncSettingsDao));
  }
}
