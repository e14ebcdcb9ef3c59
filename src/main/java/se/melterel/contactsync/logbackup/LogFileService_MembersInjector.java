/*
 * Sets the three @Inject fields of LogFileService from providers. The constructor, or create,
 * stores one provider per field. injectMembers calls get on each provider and assigns the result
 * through the matching static method, in the order rest client, event tracker, settings store. The
 * static methods write the service's package-private fields directly, which works because this
 * class is in the same package.
 */
package se.melterel.contactsync.logbackup;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;

public final class LogFileService_MembersInjector implements MembersInjector<LogFileService> {
  private final Provider<MobicalRepositoryAsyncAdapter> mRestClientProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider;

  public LogFileService_MembersInjector(
      Provider<MobicalRepositoryAsyncAdapter> mRestClientProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider) {
    this.mRestClientProvider = mRestClientProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
    this.mSyncSettingsDataStoreProvider = mSyncSettingsDataStoreProvider;
  }

  /**
   * Same as calling the constructor, but returned as the MembersInjector interface.
   */
  public static MembersInjector<LogFileService> create(
      Provider<MobicalRepositoryAsyncAdapter> mRestClientProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider) {
    return new LogFileService_MembersInjector(mRestClientProvider, mEventTrackerProvider, mSyncSettingsDataStoreProvider);
  }

  @Override
  public void injectMembers(LogFileService instance) {
    // Each injection calls get again, so whether services share instances depends on how each
    // provider is scoped.
    injectMRestClient(instance, mRestClientProvider.get());
    injectMEventTracker(instance, mEventTrackerProvider.get());
    injectMSyncSettingsDataStore(instance, mSyncSettingsDataStoreProvider.get());
  }

  public static void injectMRestClient(LogFileService instance,
      MobicalRepositoryAsyncAdapter mRestClient) {
    instance.mRestClient = mRestClient;
  }

  public static void injectMEventTracker(LogFileService instance, EventTracker mEventTracker) {
    instance.mEventTracker = mEventTracker;
  }

  public static void injectMSyncSettingsDataStore(LogFileService instance,
      SyncSettingsDataStore mSyncSettingsDataStore) {
    instance.mSyncSettingsDataStore = mSyncSettingsDataStore;
  }
}
