/*
 * Declares what the sync library's object graph offers to outside code. The accessor methods each
 * return one ready-built dependency, such as the WorkerFactory, job classes, settings store, HTTP
 * client and presenters. The void inject methods fill in the injectable members of objects created
 * elsewhere.
 */
package se.melterel.contactsync.dagger;

import androidx.work.WorkerFactory;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.clientapi.battery.CheckBatteryOptimizationStateInteractorImpl;
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.presenter.LoginPresenter;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.domain.JobDomainConverter;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService;
import se.melterel.contactsync.job.JobExecutor;
import se.melterel.contactsync.job.JobHolder;
import se.melterel.contactsync.logbackup.LogFileService;
import se.melterel.contactsync.net.synctransport.SyncServiceApi;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;
import se.melterel.contactsync.notification.NotificationPresenter;
import se.melterel.contactsync.notification.SyncProblemAlarmReceiver;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.sync.SyncFactory;
import se.melterel.contactsync.sync.data.contacts.MappingCleanupService;
import se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver;
import se.melterel.contactsync.sync.service.BasicSyncService;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

/**
 * Each no-argument method is a lookup into the graph; its implementation decides whether a shared
 * or new instance comes back.
 */
public interface SyncLibraryComponent {

  /**
   * Returns androidx.work's WorkerFactory, which WorkManager uses to create workers, so that it
   * can be supplied to WorkManager configuration.
   */
  WorkerFactory workFactory();

  JobHolder jobHolder();

  PingBehavior pingBehavior();

  SyncSettingsDataStore syncSettingsDataStore();

  SyncFactory syncFactory();

  AccountManagerService accountManagerService();

  /**
   * The qualifier must match a binding carrying the same name. An unqualified OkHttpClient binding
   * does not satisfy it, and changing the string on only one side breaks the lookup.
   */
  @Named("syncClient")
  OkHttpClient okHttpClient();

  PermissionInterface permissionInterface();

  HashStrategy hashStrategy();

  EventTracker eventTracker();

  SyncServiceApi syncServiceApi();

  TelenorConnectTaskExecutor telenorConnectTaskExecutor();

  JobDomainConverter jobDomainConverter();

  JobExecutor jobExecutor();

  NotificationPresenter notificationPresenter();

  DeviceRepository deviceRepository();

  LoginPresenter loginPresenter();

  LogoutPresenter logoutPresenter();

  UpdateAutoSyncInteractor updateAutoSyncInteractor();

  /**
   * Takes an existing instance and sets its injectable members instead of creating a new object.
   */
  void inject(CheckBatteryOptimizationStateInteractorImpl checkBatteryOptimizationStateInteractorImpl);

  /**
   * Services and broadcast receivers are instantiated by Android, not by the graph, so they
   * receive their dependencies through inject calls after creation. Each needs an overload that
   * names its concrete type.
   */
  void inject(MyFirebaseMessagingService instance);

  void inject(LogFileService instance);
  void inject(BasicSyncService instance);
  void inject(SyncProblemAlarmReceiver instance);
  void inject(MappingCleanupService instance);
  void inject(BasicMaintenanceReceiver instance);
}
