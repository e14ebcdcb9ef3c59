/*
 * Dependency injector for BasicSyncService that assigns its four @Inject fields from providers.
 * injectMembers calls get on each provider and passes the result to one static setter per field,
 * writing the package-visible fields directly. The SyncApplication component uses this in
 * onCreate, which must happen before the service reads any of those fields.
 */
package se.melterel.contactsync.sync.service;

import dagger.MembersInjector;

import javax.inject.Provider;

import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.notification.NotificationPresenter;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.sync.manager.SyncManagerFactory;

public final class BasicSyncService_MembersInjector implements MembersInjector<BasicSyncService> {
  /**
   * One provider per injected field; each is queried once per injectMembers call, so whether
   * instances are shared depends on how the provider was bound.
   */
  private final Provider<NotificationPresenter> mNotificationPresenterProvider;

  private final Provider<PermissionInterface> mPermissionModelProvider;

  private final Provider<EventTracker> mEventTrackerProvider;

  private final Provider<SyncManagerFactory> mSyncManagerFactoryProvider;

  public BasicSyncService_MembersInjector(
      Provider<NotificationPresenter> mNotificationPresenterProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<SyncManagerFactory> mSyncManagerFactoryProvider) {
    this.mNotificationPresenterProvider = mNotificationPresenterProvider;
    this.mPermissionModelProvider = mPermissionModelProvider;
    this.mEventTrackerProvider = mEventTrackerProvider;
    this.mSyncManagerFactoryProvider = mSyncManagerFactoryProvider;
  }

  /**
   * Static factory that does the same as the constructor.
   */
  public static MembersInjector<BasicSyncService> create(
      Provider<NotificationPresenter> mNotificationPresenterProvider,
      Provider<PermissionInterface> mPermissionModelProvider,
      Provider<EventTracker> mEventTrackerProvider,
      Provider<SyncManagerFactory> mSyncManagerFactoryProvider) {
    return new BasicSyncService_MembersInjector(
        mNotificationPresenterProvider,
        mPermissionModelProvider,
        mEventTrackerProvider,
        mSyncManagerFactoryProvider);
  }

  /**
   * Assigns the fields in declaration order. Each value comes from its provider's get at the
   * moment of injection, not when this injector was created.
   */
  @Override
  public void injectMembers(BasicSyncService instance) {
    injectMNotificationPresenter(instance, mNotificationPresenterProvider.get());
    injectMPermissionModel(instance, mPermissionModelProvider.get());
    injectMEventTracker(instance, mEventTrackerProvider.get());
    injectMSyncManagerFactory(instance, mSyncManagerFactoryProvider.get());
  }

  /**
   * Assigns the field directly, which only works because mNotificationPresenter is not private and
   * this class shares its package; each setter can also be called on its own.
   */
  public static void injectMNotificationPresenter(
      BasicSyncService instance, NotificationPresenter mNotificationPresenter) {
    instance.mNotificationPresenter = mNotificationPresenter;
  }

  public static void injectMPermissionModel(BasicSyncService instance, PermissionInterface mPermissionModel) {
    instance.mPermissionModel = mPermissionModel;
  }

  public static void injectMEventTracker(BasicSyncService instance, EventTracker mEventTracker) {
    instance.mEventTracker = mEventTracker;
  }

  public static void injectMSyncManagerFactory(BasicSyncService instance, SyncManagerFactory mSyncManagerFactory) {
    instance.mSyncManagerFactory = mSyncManagerFactory;
  }
}
