/*
 * Fills the three @Inject fields of SyncProblemAlarmReceiver from Dagger providers. The
 * constructor, or create, captures the providers. injectMembers then pulls one value from each, in
 * presenter, base message and data store order, and passes it to a static setter that assigns the
 * field directly. The receiver's fields are package-private, so this class must stay in the same
 * package.
 */
package se.melterel.contactsync.notification;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.entity.PushMessage;

public final class SyncProblemAlarmReceiver_MembersInjector implements MembersInjector<SyncProblemAlarmReceiver> {
  private final Provider<NotificationPresenter> mNotificationPresenterProvider;

  private final Provider<PushMessage> mBaseMessageProvider;

  private final Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider;

  public SyncProblemAlarmReceiver_MembersInjector(
      Provider<NotificationPresenter> mNotificationPresenterProvider,
      Provider<PushMessage> mBaseMessageProvider,
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider) {
    this.mNotificationPresenterProvider = mNotificationPresenterProvider;
    this.mBaseMessageProvider = mBaseMessageProvider;
    this.mSyncSettingsDataStoreProvider = mSyncSettingsDataStoreProvider;
  }

  public static MembersInjector<SyncProblemAlarmReceiver> create(
      Provider<NotificationPresenter> mNotificationPresenterProvider,
      Provider<PushMessage> mBaseMessageProvider,
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider) {
    return new SyncProblemAlarmReceiver_MembersInjector(mNotificationPresenterProvider, mBaseMessageProvider, mSyncSettingsDataStoreProvider);
  }

  @Override
  public void injectMembers(SyncProblemAlarmReceiver instance) {
    // Each call asks every provider again, so whether a receiver gets a new or a shared instance
    // depends on each provider's scope.
    injectMNotificationPresenter(instance, mNotificationPresenterProvider.get());
    injectMBaseMessage(instance, mBaseMessageProvider.get());
    injectMSyncSettingsDataStore(instance, mSyncSettingsDataStoreProvider.get());
  }

  /**
   * The static setters let a caller inject a single field with a value of its own, bypassing the
   * providers.
   */
  public static void injectMNotificationPresenter(SyncProblemAlarmReceiver instance,
      NotificationPresenter mNotificationPresenter) {
    instance.mNotificationPresenter = mNotificationPresenter;
  }

  public static void injectMBaseMessage(SyncProblemAlarmReceiver instance, PushMessage mBaseMessage) {
    instance.mBaseMessage = mBaseMessage;
  }

  public static void injectMSyncSettingsDataStore(SyncProblemAlarmReceiver instance,
      SyncSettingsDataStore mSyncSettingsDataStore) {
    instance.mSyncSettingsDataStore = mSyncSettingsDataStore;
  }
}
