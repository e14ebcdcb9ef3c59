/*
 * Fills the six injected fields of MyFirebaseMessagingService from Dagger providers. The providers
 * are captured once, through the constructor or create, and each injectMembers call asks every
 * provider for an instance and hands it to a static per-field setter, in field declaration order.
 * The static setters can also be called alone to set or replace a single field, for example in a
 * test. The service calls this injection from its onCreate, so the fields are usable only after
 * that point.
 */
package se.melterel.contactsync.firebase;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.domain.firebase.FirebaseDomainConverter;
import se.melterel.contactsync.notification.NotificationPresenter;

public final class MyFirebaseMessagingService_MembersInjector implements MembersInjector<MyFirebaseMessagingService> {
  /**
   * Providers are held, not instances, so each injectMembers call gets whatever a provider returns
   * at that moment, either a fresh or a shared object depending on its binding.
   */
  private final Provider<FirebaseResponseInteractor> mFirebaseResponseInteractorProvider;

  private final Provider<NotificationPresenter> mFirebaseNotificationPresenterProvider;

  private final Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider;

  private final Provider<FirebaseDomainConverter> mDomainConverterProvider;

  private final Provider<MessageHandler> mMessageHandlerProvider;

  private final Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider;

  /**
   * Arguments follow field declaration order; each parameter has a distinct Provider type, so
   * passing two of them in swapped positions fails to compile.
   */
  public MyFirebaseMessagingService_MembersInjector(
      Provider<FirebaseResponseInteractor> mFirebaseResponseInteractorProvider,
      Provider<NotificationPresenter> mFirebaseNotificationPresenterProvider,
      Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider,
      Provider<FirebaseDomainConverter> mDomainConverterProvider,
      Provider<MessageHandler> mMessageHandlerProvider,
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider) {
    this.mFirebaseResponseInteractorProvider = mFirebaseResponseInteractorProvider;
    this.mFirebaseNotificationPresenterProvider = mFirebaseNotificationPresenterProvider;
    this.mRegisterDeviceInteractorProvider = mRegisterDeviceInteractorProvider;
    this.mDomainConverterProvider = mDomainConverterProvider;
    this.mMessageHandlerProvider = mMessageHandlerProvider;
    this.mSyncSettingsDataStoreProvider = mSyncSettingsDataStoreProvider;
  }

  /**
   * Static factory with the same argument order as the constructor, returned as the
   * MembersInjector interface.
   */
  public static MembersInjector<MyFirebaseMessagingService> create(
      Provider<FirebaseResponseInteractor> mFirebaseResponseInteractorProvider,
      Provider<NotificationPresenter> mFirebaseNotificationPresenterProvider,
      Provider<RegisterDeviceInteractor> mRegisterDeviceInteractorProvider,
      Provider<FirebaseDomainConverter> mDomainConverterProvider,
      Provider<MessageHandler> mMessageHandlerProvider,
      Provider<SyncSettingsDataStore> mSyncSettingsDataStoreProvider) {
    return new MyFirebaseMessagingService_MembersInjector(mFirebaseResponseInteractorProvider, mFirebaseNotificationPresenterProvider, mRegisterDeviceInteractorProvider, mDomainConverterProvider, mMessageHandlerProvider, mSyncSettingsDataStoreProvider);
  }

  @Override
  public void injectMembers(MyFirebaseMessagingService instance) {
    // get() is called once per field per injection; if a provider throws, the fields set before it
    // stay set and the later ones keep their previous values.
    injectMFirebaseResponseInteractor(instance, mFirebaseResponseInteractorProvider.get());
    injectMFirebaseNotificationPresenter(instance, mFirebaseNotificationPresenterProvider.get());
    injectMRegisterDeviceInteractor(instance, mRegisterDeviceInteractorProvider.get());
    injectMDomainConverter(instance, mDomainConverterProvider.get());
    injectMMessageHandler(instance, mMessageHandlerProvider.get());
    injectMSyncSettingsDataStore(instance, mSyncSettingsDataStoreProvider.get());
  }

  /**
   * Writes the package-private field directly, which requires this class to sit in the same
   * package as the service.
   */
  public static void injectMFirebaseResponseInteractor(MyFirebaseMessagingService instance,
      FirebaseResponseInteractor mFirebaseResponseInteractor) {
    instance.mFirebaseResponseInteractor = mFirebaseResponseInteractor;
  }

  public static void injectMFirebaseNotificationPresenter(MyFirebaseMessagingService instance,
      NotificationPresenter mFirebaseNotificationPresenter) {
    instance.mFirebaseNotificationPresenter = mFirebaseNotificationPresenter;
  }

  public static void injectMRegisterDeviceInteractor(MyFirebaseMessagingService instance,
      RegisterDeviceInteractor mRegisterDeviceInteractor) {
    instance.mRegisterDeviceInteractor = mRegisterDeviceInteractor;
  }

  public static void injectMDomainConverter(MyFirebaseMessagingService instance,
      FirebaseDomainConverter mDomainConverter) {
    instance.mDomainConverter = mDomainConverter;
  }

  public static void injectMMessageHandler(MyFirebaseMessagingService instance,
      MessageHandler mMessageHandler) {
    instance.mMessageHandler = mMessageHandler;
  }

  public static void injectMSyncSettingsDataStore(MyFirebaseMessagingService instance,
      SyncSettingsDataStore mSyncSettingsDataStore) {
    instance.mSyncSettingsDataStore = mSyncSettingsDataStore;
  }
}
