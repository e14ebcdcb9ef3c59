/*
 * Wires the application's object graph: a Builder collects three module objects, then one private
 * component implementation creates a cached provider per binding and hands out instances through
 * the KeepComponent accessors and inject methods. Every provider is a SwitchingProvider wrapped in
 * Dagger's DoubleCheck. The first get() calls the matching module factory with the current
 * instances of that binding's dependencies, and every later get() on the same component returns
 * the stored object. Dependencies are looked up only when get() runs, so building the component
 * creates none of the bound objects, while the first request for one object can build a long chain
 * of others. Instances are shared within one component only; two built components hold separate
 * graphs.
 */
package app.dagger;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.SharedPreferences;
import android.os.PowerManager;

import androidx.work.WorkerFactory;

import app.controller.UpgradeCheckActivity;
import app.controller.UpgradeCheckActivity_MembersInjector;
import app.controller.fragment.AppHibernationDialog;
import app.controller.fragment.AppHibernationDialog_MembersInjector;
import app.controller.fragment.UpgradeRequiredDialogFragment;
import app.controller.fragment.UpgradeRequiredDialogFragment_MembersInjector;
import app.domain.LogoutObserverKeep;
import app.domain.ProfileDataDomainConverter;
import app.net.RestServiceKeep;
import app.repository.LoginRepository;
import app.repository.MergeRepository;
import app.repository.MergeRepositoryLocal;
import app.repository.ProfileRepository;
import app.ui.MainActivity;
import app.ui.MainActivity_MembersInjector;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.util.concurrent.ExecutorService;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;
import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.SyncDatabase;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.accountsettings.dao.HashDao;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;
import se.melterel.contactsync.analytics.EventDispatcherFirebase;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventTrackerImpl;
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositoryImpl;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositorySony;
import se.melterel.contactsync.clientapi.battery.CheckBatteryOptimizationStateInteractorImpl;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl;
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.presenter.CheckVersionPresenter;
import se.melterel.contactsync.clientapi.presenter.LoginPresenter;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.clientapi.presenter.UserStatePresenter;
import se.melterel.contactsync.clientapi.repository.SettingsStorage;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.clientapi.sync.SyncProgressSimulator;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl;
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor;
import se.melterel.contactsync.clientapi.usecase.SyncInteractor;
import se.melterel.contactsync.clientapi.usecase.SyncInteractorAnimated;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactContainersInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactsFromContainerInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor;
import se.melterel.contactsync.dagger.JobModule;
import se.melterel.contactsync.dagger.JobModule_ProvidesApplicationCreatedMaintananceJobFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesBootCompletedMaintenanceJobFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesExecutorServiceFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesJobDomainConverterFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesJobExecutorFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesJobSchedulerFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesOneTimeSyncJobFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesPackageRemovedMaintenanceJobFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesPackageReplacedMaintenanceJobFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesPeriodicSyncJobFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesRegisterDeviceJobFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesRegistryBootstrappedMaintananceJobFactory;
import se.melterel.contactsync.dagger.JobModule_ProvidesWorkerFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesAccountManagerServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesActivityManagerFacadeFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesActivityManagerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesAuthenticatingInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBasicSettingsLoaderFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBatteryOptimizationRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBatteryOptimizationRepositoryImplFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesBatteryOptimizationRepositorySonyFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckAppHibernationInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckSyncBlockedInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckVersionInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCheckVersionPresenterFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesClientLogControllerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesClientLoggerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesContactMappingDaoFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesContactMappingsFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesContactRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesContactSyncSettingsDaoFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesCookieJarFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesDevInfServiceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesDeviceRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesDomainConverterFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesEventTrackerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesEventTrackerFirebaseFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFetchContactContainersInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFetchContactsFromContainerInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFetchRemoteConfigInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFirebaseAnalyticsFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesFirebaseNotificationPresenterFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesHashDaoFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesHashStrategyFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesHeaderInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesHttpLoggingInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesImageHashDaoFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesImageHashMappingsFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesJacksonConverterFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesKotlinExecutorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesLoginInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesLoginPresenterFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesLogoutInterceptorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesManifestOptionsFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesMessageHandlerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesMobicalRespositoryAsyncFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesNotificationManagerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPermissionInterfaceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPingBehaviorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPowerManagerFacadeFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPowerManagerFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesPushMessageBaseFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRegisterDeviceInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRestClientFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRestOkHttpClientFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRestServiceMobicalFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesScalarsConverterFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSendUserStateInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSettingSecureFacadeFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSettingsInterfaceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncDatabaseFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncInterfaceFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncManagerFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncRepositoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncResourcesFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncServiceApiFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesSyncSettingsDataStoreFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesTelenorConnectTaskExecutorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesTransportFactoryFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesUpdateAutoSyncInteractorFactory;
import se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesUserStatePresenterFactory;
import se.melterel.contactsync.domain.JobDomainConverter;
import se.melterel.contactsync.domain.KotlinExecutor;
import se.melterel.contactsync.domain.MobicalRepositoryAsyncAdapterImpl;
import se.melterel.contactsync.domain.firebase.FirebaseDomainConverter;
import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.facade.ActivityManagerFacade;
import se.melterel.contactsync.facade.PowerManagerFacade;
import se.melterel.contactsync.facade.SettingsSecureFacade;
import se.melterel.contactsync.firebase.FirebaseResponseInteractor;
import se.melterel.contactsync.firebase.MessageHandler;
import se.melterel.contactsync.firebase.MessageHandlerDefault;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService;
import se.melterel.contactsync.firebase.MyFirebaseMessagingService_MembersInjector;
import se.melterel.contactsync.firebase.RegisterDeviceClient;
import se.melterel.contactsync.firebase.RegisterDeviceInteractor;
import se.melterel.contactsync.job.JobExecutor;
import se.melterel.contactsync.job.JobHolder;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.job.jobs.MaintananceJobApplicationCreated;
import se.melterel.contactsync.job.jobs.MaintananceJobRegistryBootstrapped;
import se.melterel.contactsync.job.jobs.MaintenanceJobBootCompleted;
import se.melterel.contactsync.job.jobs.MaintenanceJobPackageRemoved;
import se.melterel.contactsync.job.jobs.MaintenanceJobPackageReplaced;
import se.melterel.contactsync.job.jobs.RegisterDeviceJob;
import se.melterel.contactsync.job.jobs.SyncJobOneTime;
import se.melterel.contactsync.job.jobs.SyncJobPeriodic;
import se.melterel.contactsync.log.ClientLogController;
import se.melterel.contactsync.log.ClientLogger;
import se.melterel.contactsync.logbackup.LogFileService;
import se.melterel.contactsync.logbackup.LogFileService_MembersInjector;
import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor;
import se.melterel.contactsync.net.restclient.ClearableCookieJar;
import se.melterel.contactsync.net.restclient.HeaderInterceptor;
import se.melterel.contactsync.net.restclient.LogoutInterceptor;
import se.melterel.contactsync.net.restclient.RequestSigner;
import se.melterel.contactsync.net.restclient.RestServiceMobical;
import se.melterel.contactsync.net.synctransport.SyncServiceApi;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;
import se.melterel.contactsync.net.transportfactory.TransportFactory;
import se.melterel.contactsync.notification.NotificationPresenter;
import se.melterel.contactsync.notification.SyncProblemAlarmReceiver;
import se.melterel.contactsync.notification.SyncProblemAlarmReceiver_MembersInjector;
import se.melterel.contactsync.permission.PermissionConfig;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.repository.ContactRepository;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;
import se.melterel.contactsync.repository.SyncRepository;
import se.melterel.contactsync.resources.ManifestOptionsParser;
import se.melterel.contactsync.resources.SyncResources;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;
import se.melterel.contactsync.sync.SyncFactory;
import se.melterel.contactsync.sync.data.contacts.MappingCleanupService;
import se.melterel.contactsync.sync.data.contacts.MappingCleanupService_MembersInjector;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService;
import se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver;
import se.melterel.contactsync.sync.maintenance.BasicMaintenanceReceiver_MembersInjector;
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance;
import se.melterel.contactsync.sync.manager.SyncManagerFactory;
import se.melterel.contactsync.sync.manager.SyncOperationFactory;
import se.melterel.contactsync.sync.service.BasicSyncService;
import se.melterel.contactsync.sync.service.BasicSyncService_MembersInjector;
import se.melterel.contactsync.sync.settings.BasicSettingsLoader;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

/**
 * Factory for KeepComponent instances; its private constructor means it is never instantiated, and
 * callers go through builder().
 */
public final class DaggerKeepComponent {
  private DaggerKeepComponent() {
  }

  /**
   * Each call returns a new, empty Builder, so components built from different Builders share no
   * cached instances, only whatever module objects the caller passes to both.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Collects module objects before construction. syncLibraryModule and keepModule must be set
   * before build(); jobModule may be left unset because build() supplies a default.
   */
  public static final class Builder {
    /**
     * Passed as the first argument to every SyncLibraryModule factory call the SwitchingProvider
     * cases make.
     */
    private SyncLibraryModule syncLibraryModule;

    private KeepModule keepModule;

    private JobModule jobModule;

    private Builder() {
    }

    /**
     * Preconditions.checkNotNull throws NullPointerException on null, so a missing module fails at
     * this setter rather than later inside build(); a second call replaces the first module.
     */
    public Builder syncLibraryModule(SyncLibraryModule syncLibraryModule) {
      this.syncLibraryModule = Preconditions.checkNotNull(syncLibraryModule);
      return this;
    }

    /**
     * Same null rule as the setter above; keepModule supplies the Application (case 6), so no
     * Application-dependent binding can be built without it.
     */
    public Builder keepModule(KeepModule keepModule) {
      this.keepModule = Preconditions.checkNotNull(keepModule);
      return this;
    }

    /**
     * Optional; when never called, build() creates a JobModule with its no-argument constructor.
     */
    public Builder jobModule(JobModule jobModule) {
      this.jobModule = Preconditions.checkNotNull(jobModule);
      return this;
    }

    /**
     * checkBuilderRequirement throws IllegalStateException naming the module class when
     * syncLibraryModule or keepModule was never set. Calling build() twice on one Builder yields
     * two components that share the module objects but each build and cache their own instances.
     */
    public KeepComponent build() {
      Preconditions.checkBuilderRequirement(syncLibraryModule, SyncLibraryModule.class);
      Preconditions.checkBuilderRequirement(keepModule, KeepModule.class);
      // The default is stored back into the field, so a second build() on this Builder reuses that
      // same JobModule object instead of creating another.
      if (jobModule == null) {
        this.jobModule = new JobModule();
      }
      return new KeepComponentImpl(syncLibraryModule, keepModule, jobModule);
    }
  }

  /**
   * Holds the three modules and one cached provider per binding; the accessors only call get() on
   * the right field, so each accessor returns the same object on every call for this component.
   */
  private static final class KeepComponentImpl implements KeepComponent {
    /**
     * Self reference handed to every SwitchingProvider, which reads the module fields and sibling
     * provider fields through it at get() time.
     */
    private final KeepComponentImpl keepComponentImpl = this;

    /**
     * First argument for every SyncLibraryModule factory call in the switch below.
     */
    private final SyncLibraryModule syncLibraryModule;

    /**
     * First argument for every KeepModule factory call, including the Application binding (case 6)
     * that most other bindings depend on.
     */
    private final KeepModule keepModule;

    /**
     * First argument for the JobModule factory calls: the job instances, JobScheduler,
     * JobDomainConverter, JobExecutor, ExecutorService and WorkerFactory.
     */
    private final JobModule jobModule;

    /**
     * Application from keepModule (case 6); the most shared dependency, passed to system service
     * lookups, repositories, presenters, notification code and the sync jobs.
     */
    private Provider<Application> providesApplicationProvider;

    private Provider<SyncResources> providesSyncResourcesProvider;

    private Provider<SettingsInterface> providesSettingsInterfaceProvider;

    /**
     * DeviceRepository (case 5) built from Application, SyncResources and SettingsInterface; one
     * instance feeds the header interceptor, REST client, logout interactor, DevInfService,
     * TransportFactory, ClientLogController, BasicSettingsLoader and LoginRepository.
     */
    private Provider<DeviceRepository> providesDeviceRepositoryProvider;

    private Provider<HeaderInterceptor> providesHeaderInterceptorProvider;

    private Provider<HttpLoggingInterceptor> providesHttpLoggingInterceptorProvider;

    /**
     * One AuthenticatingInterceptor (case 13) is added to both OkHttpClient bindings; it is built
     * from the RequestSigner in keepModule, which itself needs SyncSettingsDataStore.
     */
    private Provider<AuthenticatingInterceptor> providesAuthenticatingInterceptorProvider;

    /**
     * SyncSettingsDataStore (case 15) depends on ContactSyncSettingsDao and through it on
     * SyncDatabase, so the first lookup of it, even from an HTTP client build, opens the database
     * chain.
     */
    private Provider<SyncSettingsDataStore> providesSyncSettingsDataStoreProvider;

    private Provider<RequestSigner> providesRequestSignerProvider;

    private Provider<KotlinExecutor> providesKotlinExecutorProvider;

    /**
     * LogoutInteractor from keepModule (case 20), built from KotlinExecutor, SyncSettingsDataStore
     * and DeviceRepository.
     */
    private Provider<LogoutInteractor> providesLogoutInteractorProvider;

    private Provider<NotificationPresenter> providesFirebaseNotificationPresenterProvider;

    private Provider<NotificationManager> providesNotificationManagerProvider;

    /**
     * LogoutObserverKeep (case 22), built from Application and NotificationPresenter; the same
     * instance goes into LogoutPresenter and is injected into MainActivity.
     */
    private Provider<LogoutObserverKeep> providesLogoutObserverKeepProvider;

    private Provider<LogoutPresenter> providesLogoutPresenterProvider;

    /**
     * Concrete tracker from syncLibraryModule (case 26); consumers never receive it directly, only
     * the combined EventTracker stored in providesEventTrackerProvider2.
     */
    private Provider<EventTrackerImpl> providesEventTrackerProvider;

    private Provider<FirebaseAnalytics> providesFirebaseAnalyticsProvider;

    /**
     * Firebase event dispatcher (case 27), built from the FirebaseAnalytics binding (case 28); it
     * is combined with the concrete tracker in case 25.
     */
    private Provider<EventDispatcherFirebase> providesEventTrackerFirebaseProvider;

    /**
     * The EventTracker consumers actually receive (case 25): keepModule builds it from the
     * concrete tracker and the Firebase dispatcher, and this one instance is passed to jobs,
     * interactors, the sync stack and several injected screens and services.
     */
    private Provider<EventTracker> providesEventTrackerProvider2;

    /**
     * LogoutInterceptor (case 18), built from LogoutPresenter, EventTracker and
     * SyncSettingsDataStore; one instance is added to both OkHttpClient bindings.
     */
    private Provider<LogoutInterceptor> providesLogoutInterceptorProvider;

    /**
     * REST OkHttpClient (case 10) with header, logging, authenticating and logout interceptors;
     * RestServiceMobical and RestServiceKeep are built on it. okHttpClient() does not return this
     * one.
     */
    private Provider<OkHttpClient> providesRestOkHttpClientProvider;

    private Provider<JacksonConverterFactory> providesJacksonConverterFactoryProvider;

    private Provider<ScalarsConverterFactory> providesScalarsConverterFactoryProvider;

    private Provider<RestServiceMobical> providesRestServiceMobicalProvider;

    /**
     * MobicalRepository (case 4), built from DeviceRepository and RestServiceMobical; it also goes
     * directly into SyncLibraryMaintenance and FirebaseResponseInteractor, without the async
     * adapter.
     */
    private Provider<MobicalRepository> providesRestClientProvider;

    /**
     * Concrete async adapter (case 3) over the REST repository. The field name spells Respository,
     * unlike the interface field below; keepModule turns this object into the interface binding in
     * case 2.
     */
    private Provider<MobicalRepositoryAsyncAdapterImpl> providesMobicalRespositoryAsyncProvider;

    /**
     * MobicalRepositoryAsyncAdapter interface binding (case 2); this is the one LoginInteractor,
     * LogFileService, RegisterDeviceClient and SendUserStateInteractor receive.
     */
    private Provider<MobicalRepositoryAsyncAdapter> providesMobicalRepositoryAsyncProvider;

    private Provider<LoginInteractor> providesLoginInteractorProvider;

    private Provider<AccountManagerService> providesAccountManagerServiceProvider;

    private Provider<LoginPresenter> providesLoginPresenterProvider;

    private Provider<ManifestOptionsParser.ManifestOptions> providesManifestOptionsProvider;

    private Provider<ClearableCookieJar> providesCookieJarProvider;

    /**
     * Second OkHttpClient binding (case 32), built by keepModule from manifest options, logging
     * interceptor, logout interceptor, cookie jar and authenticating interceptor. SyncServiceApi
     * and TransportFactory use it and okHttpClient() returns it; it shares three interceptor
     * instances with the REST client.
     */
    private Provider<OkHttpClient> providesSyncOkHttpClientProvider;

    private Provider<PermissionConfig> providesPermissionConfigProvider;

    private Provider<PermissionInterface> providesPermissionInterfaceProvider;

    private Provider<SyncFactory> providesSyncFactoryProvider;

    private Provider<PingBehavior> providesPingBehaviorProvider;

    private Provider<SyncServiceApi> providesSyncServiceApiProvider;

    private Provider<TelenorConnectTaskExecutor> providesTelenorConnectTaskExecutorProvider;

    private Provider<TokenInteractor> providesTokenInteractorProvider;

    private Provider<WorkerFactory> providesWorkerFactoryProvider;

    /**
     * JobHolder (case 43) takes eight job instances, so the first request for it builds every
     * maintenance, device registration and sync job together with their dependencies.
     */
    private Provider<JobHolder> providesJobHolderProvider;

    private Provider<JobDomainConverter> providesJobDomainConverterProvider;

    private Provider<JobExecutor> providesJobExecutorProvider;

    /**
     * BatteryOptimizationRepository (case 79), built from the concrete repository (case 80) and
     * the case 84 repository, which itself wraps that same case 80 instance.
     */
    private Provider<BatteryOptimizationRepository> providesBatteryOptimizationRepositoryProvider;

    private Provider<UpdateAutoSyncInteractor> providesUpdateAutoSyncInteractorProvider;

    private Provider<FirebaseResponseInteractor> providesFirebaseResponseInteractorProvider;

    /**
     * Concrete message handler (case 92); only the MessageHandler interface binding in
     * providesMessageHandlerProvider2 is injected into MyFirebaseMessagingService.
     */
    private Provider<MessageHandlerDefault> providesMessageHandlerProvider;

    private Provider<ActivityManagerFacade> providesActivityManagerFacadeProvider;

    private Provider<PowerManagerFacade> providesPowerManagerFacadeProvider;

    private Provider<ActivityManager> providesActivityManagerProvider;

    private Provider<BatteryOptimizationRepositoryImpl> providesBatteryOptimizationRepositoryImplProvider;

    /**
     * SettingsSecureFacade (case 85) from Application; used only by the case 84 battery
     * repository.
     */
    private Provider<SettingsSecureFacade> providesSettingSecureFacadeProvider;

    private Provider<BatteryOptimizationRepositorySony> providesBatteryOptimizationRepositorySonyProvider;

    private Provider<PowerManager> providesPowerManagerProvider;

    private Provider<FirebaseDomainConverter> providesDomainConverterProvider;

    /**
     * PushMessage base (case 89); one instance goes both into FirebaseDomainConverter (case 88)
     * and into SyncProblemAlarmReceiver.
     */
    private Provider<PushMessage> providesPushMessageBaseProvider;

    private Provider<PendingIntent> providesBasePendingIntentProvider;

    private Provider<ContactRepository> providesContactRepositoryProvider;

    private Provider<SyncRepository> providesSyncRepositoryProvider;

    private Provider<FetchContactContainersInteractor> providesFetchContactContainersInteractorProvider;

    private Provider<FetchContactsFromContainerInteractor> providesFetchContactsFromContainerInteractorProvider;

    private Provider<SendUserStateInteractor> providesSendUserStateInteractorProvider;

    private Provider<UserStatePresenter> providesUserStatePresenterProvider;

    /**
     * MessageHandler interface (case 91), built in keepModule from the concrete handler in
     * providesMessageHandlerProvider.
     */
    private Provider<MessageHandler> providesMessageHandlerProvider2;

    private Provider<CheckVersionPresenter> providesCheckVersionPresenterProvider;

    private Provider<CheckAppHibernationInteractorImpl> providesCheckAppHibernationInteractorProvider;

    /**
     * Interface binding (case 100) built in keepModule from the concrete interactor in the field
     * above; checkHibernationInteractor() returns this one.
     */
    private Provider<CheckAppHibernationInteractor> providesCheckAppHibernationInteractorProvider2;

    private Provider<CheckIgnoreBatteryOptimizationInteractorImpl> providesCheckIgnoreBatteryOptimizationInteractorProvider;

    /**
     * Interface binding (case 102) built in keepModule from the concrete interactor (case 103);
     * checkIgnoreBatteryOptimizationInteractor() returns this one.
     */
    private Provider<CheckIgnoreBatteryOptimizationInteractor> providesCheckIgnoreBatteryOptimizationInteractorProvider2;

    /**
     * RestServiceKeep (case 105), built on the REST client from case 10 with the same converter
     * factory instances as RestServiceMobical; LoginRepository, MergeRepository and
     * ProfileRepository use it.
     */
    private Provider<RestServiceKeep> providesRestServiceKeepProvider;

    private Provider<LoginRepository> providesLoginRepositoryProvider;

    private Provider<SyncInteractor> providesSyncInteractorProvider;

    private Provider<MergeRepositoryLocal> providesMergeContactsRepositoryProvider;

    private Provider<SettingsStorage> providesSettingsStorageProvider;

    private Provider<SharedPreferences> providesSharedPreferencesProvider;

    private Provider<MergeRepository> providesMergeRepositoryProvider;

    private Provider<ProfileRepository> providesProfileRepositoryProvider;

    private Provider<SyncProgressSimulator> providesSyncProgressSimulatorProvider;

    /**
     * SyncInteractorAnimated (case 113), combining the SyncInteractor from case 106 with
     * SyncProgressSimulator from case 114.
     */
    private Provider<SyncInteractorAnimated> providesAnimatedSyncInteractorProvider;

    private Provider<ProfileDataDomainConverter> providesProfileDataDomainConverterProvider;

    /**
     * One SyncDatabase instance (case 17) backs all four DAO bindings: cases 16, 65, 68 and 70.
     */
    private Provider<SyncDatabase> providesSyncDatabaseProvider;

    private Provider<ContactSyncSettingsDao> providesContactSyncSettingsDaoProvider;

    private Provider<HashDao> providesHashDaoProvider;

    private Provider<HashStrategy> providesHashStrategyProvider;

    private Provider<DevInfService> providesDevInfServiceProvider;

    private Provider<ContactMappingDao> providesContactMappingDaoProvider;

    private Provider<ContactMappings> providesContactMappingsProvider;

    private Provider<ImageHashDao> providesImageHashDaoProvider;

    private Provider<ImageHashMappings> providesImageHashMappingsProvider;

    private Provider<TransportFactory> providesTransportFactoryProvider;

    private Provider<ClientLogger> providesClientLoggerProvider;

    private Provider<ClientLogController> providesClientLogControllerProvider;

    /**
     * SyncManagerFactory (case 61), built from SyncOperationFactory and PowerManager; injected
     * into BasicSyncService and used by SyncInterface.
     */
    private Provider<SyncManagerFactory> providesSyncManagerFactoryProvider;

    private Provider<SyncInterface> providesSyncInterfaceProvider;

    private Provider<MaintananceJobApplicationCreated> providesApplicationCreatedMaintananceJobProvider;

    private Provider<SyncJobPeriodic> providesPeriodicSyncJobProvider;

    private Provider<RegisterDeviceJob> providesRegisterDeviceJobProvider;

    private Provider<ExecutorService> providesExecutorServiceProvider;

    private Provider<BasicSettingsLoader> providesBasicSettingsLoaderProvider;

    private Provider<SyncOperationFactory> providesSyncOperationFactoryProvider;

    /**
     * SyncLibraryMaintenance (case 45) is shared by five maintenance jobs: cases 44, 50, 51, 52
     * and 53 each receive this same instance.
     */
    private Provider<SyncLibraryMaintenance> providesSyncLibraryMaintenanceProvider;

    /**
     * Despite its name this field holds the RegisterDeviceClient binding (case 47); the
     * RegisterDeviceInteractor binding is in providesRegisterDeviceInteractorProvider2.
     */
    private Provider<RegisterDeviceClient> providesRegisterDeviceInteractorProvider;

    /**
     * RegisterDeviceInteractor (case 46), built in keepModule from the client above; passed to
     * SyncLibraryMaintenance, RegisterDeviceJob and MyFirebaseMessagingService.
     */
    private Provider<RegisterDeviceInteractor> providesRegisterDeviceInteractorProvider2;

    /**
     * JobScheduler (case 48), built from Application and JobDomainConverter; used by
     * RegisterDeviceClient, UpdateAutoSyncInteractor, the concrete message handler and
     * BasicMaintenanceReceiver.
     */
    private Provider<JobScheduler> providesJobSchedulerProvider;

    private Provider<MaintenanceJobBootCompleted> providesBootCompletedMaintenanceJobProvider;

    private Provider<MaintenanceJobPackageRemoved> providesPackageRemovedMaintenanceJobProvider;

    private Provider<MaintenanceJobPackageReplaced> providesPackageReplacedMaintenanceJobProvider;

    private Provider<MaintananceJobRegistryBootstrapped> providesRegistryBootstrappedMaintananceJobProvider;

    private Provider<SyncJobOneTime> providesOneTimeSyncJobProvider;

    private Provider<FetchRemoteConfigInteractor> providesFetchRemoteConfigInteractorProvider;

    private Provider<FirebaseRemoteConfig> providesFirebaseRemoteConfigProvider;

    private Provider<InfobannerInteractor> providesInfobannerInteractorProvider;

    private Provider<CheckVersionInteractor> providesCheckVersionInteractorProvider;

    private Provider<CheckSyncBlockedInteractor> providesCheckSyncBlockedInteractorProvider;

    private KeepComponentImpl(SyncLibraryModule syncLibraryModuleParam,
        KeepModule keepModuleParam, JobModule jobModuleParam) {
      // The module fields must be set here because SwitchingProvider reads them through
      // keepComponentImpl every time get() builds an object.
      this.syncLibraryModule = syncLibraryModuleParam;
      this.keepModule = keepModuleParam;
      this.jobModule = jobModuleParam;
      // Runs before the constructor returns, so build() never hands out a component whose provider
      // fields are still null.
      initialize(syncLibraryModuleParam, keepModuleParam, jobModuleParam);

    }

    /**
     * Fills every provider field; a SwitchingProvider only remembers its id, so no bound object is
     * built here. The order does not have to follow dependencies: the SyncSettingsDataStore
     * provider (id 15) is assigned near the top while the DAO and SyncDatabase providers it needs
     * (ids 16 and 17) are assigned near the end, which works because case 15 reads those fields
     * only when get() runs after construction. A get() call from inside this method could read
     * fields that are still null.
     */
    private void initialize(final SyncLibraryModule syncLibraryModuleParam,
        final KeepModule keepModuleParam, final JobModule jobModuleParam) {
      // DoubleCheck.provider memoizes the wrapped provider: the first get() runs the case for the
      // id and stores the result, and concurrent first calls are synchronized so only one instance
      // is ever kept per field.
      this.providesApplicationProvider = DoubleCheck.provider(new SwitchingProvider<Application>(keepComponentImpl, 6));
      this.providesSyncResourcesProvider = DoubleCheck.provider(new SwitchingProvider<SyncResources>(keepComponentImpl, 7));
      this.providesSettingsInterfaceProvider = DoubleCheck.provider(new SwitchingProvider<SettingsInterface>(keepComponentImpl, 8));
      this.providesDeviceRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<DeviceRepository>(keepComponentImpl, 5));
      this.providesHeaderInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<HeaderInterceptor>(keepComponentImpl, 11));
      this.providesHttpLoggingInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<HttpLoggingInterceptor>(keepComponentImpl, 12));
      this.providesAuthenticatingInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<AuthenticatingInterceptor>(keepComponentImpl, 13));
      this.providesSyncSettingsDataStoreProvider = DoubleCheck.provider(new SwitchingProvider<SyncSettingsDataStore>(keepComponentImpl, 15));
      this.providesRequestSignerProvider = DoubleCheck.provider(new SwitchingProvider<RequestSigner>(keepComponentImpl, 14));
      this.providesKotlinExecutorProvider = DoubleCheck.provider(new SwitchingProvider<KotlinExecutor>(keepComponentImpl, 21));
      this.providesLogoutInteractorProvider = DoubleCheck.provider(new SwitchingProvider<LogoutInteractor>(keepComponentImpl, 20));
      this.providesNotificationManagerProvider = DoubleCheck.provider(new SwitchingProvider<NotificationManager>(keepComponentImpl, 24));
      this.providesFirebaseNotificationPresenterProvider = DoubleCheck.provider(new SwitchingProvider<NotificationPresenter>(keepComponentImpl, 23));
      this.providesLogoutObserverKeepProvider = DoubleCheck.provider(new SwitchingProvider<LogoutObserverKeep>(keepComponentImpl, 22));
      this.providesLogoutPresenterProvider = DoubleCheck.provider(new SwitchingProvider<LogoutPresenter>(keepComponentImpl, 19));
      this.providesEventTrackerProvider = DoubleCheck.provider(new SwitchingProvider<EventTrackerImpl>(keepComponentImpl, 26));
      this.providesFirebaseAnalyticsProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseAnalytics>(keepComponentImpl, 28));
      this.providesEventTrackerFirebaseProvider = DoubleCheck.provider(new SwitchingProvider<EventDispatcherFirebase>(keepComponentImpl, 27));
      this.providesEventTrackerProvider2 = DoubleCheck.provider(new SwitchingProvider<EventTracker>(keepComponentImpl, 25));
      this.providesLogoutInterceptorProvider = DoubleCheck.provider(new SwitchingProvider<LogoutInterceptor>(keepComponentImpl, 18));
      // Id 10 is the REST client; id 32 below is the separate sync client, and both fields have
      // type Provider<OkHttpClient>, so swapping the two ids would still compile while wiring each
      // service to the other client.
      this.providesRestOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(keepComponentImpl, 10));
      this.providesJacksonConverterFactoryProvider = DoubleCheck.provider(new SwitchingProvider<JacksonConverterFactory>(keepComponentImpl, 29));
      this.providesScalarsConverterFactoryProvider = DoubleCheck.provider(new SwitchingProvider<ScalarsConverterFactory>(keepComponentImpl, 30));
      this.providesRestServiceMobicalProvider = DoubleCheck.provider(new SwitchingProvider<RestServiceMobical>(keepComponentImpl, 9));
      this.providesRestClientProvider = DoubleCheck.provider(new SwitchingProvider<MobicalRepository>(keepComponentImpl, 4));
      this.providesMobicalRespositoryAsyncProvider = DoubleCheck.provider(new SwitchingProvider<MobicalRepositoryAsyncAdapterImpl>(keepComponentImpl, 3));
      this.providesMobicalRepositoryAsyncProvider = DoubleCheck.provider(new SwitchingProvider<MobicalRepositoryAsyncAdapter>(keepComponentImpl, 2));
      this.providesLoginInteractorProvider = DoubleCheck.provider(new SwitchingProvider<LoginInteractor>(keepComponentImpl, 1));
      this.providesAccountManagerServiceProvider = DoubleCheck.provider(new SwitchingProvider<AccountManagerService>(keepComponentImpl, 31));
      this.providesLoginPresenterProvider = DoubleCheck.provider(new SwitchingProvider<LoginPresenter>(keepComponentImpl, 0));
      this.providesCookieJarProvider = DoubleCheck.provider(new SwitchingProvider<ClearableCookieJar>(keepComponentImpl, 34));
      this.providesManifestOptionsProvider = DoubleCheck.provider(new SwitchingProvider<ManifestOptionsParser.ManifestOptions>(keepComponentImpl, 33));
      this.providesSyncOkHttpClientProvider = DoubleCheck.provider(new SwitchingProvider<OkHttpClient>(keepComponentImpl, 32));
      this.providesPermissionConfigProvider = DoubleCheck.provider(new SwitchingProvider<PermissionConfig>(keepComponentImpl, 36));
      this.providesPermissionInterfaceProvider = DoubleCheck.provider(new SwitchingProvider<PermissionInterface>(keepComponentImpl, 35));
      this.providesSyncFactoryProvider = DoubleCheck.provider(new SwitchingProvider<SyncFactory>(keepComponentImpl, 37));
      this.providesSyncServiceApiProvider = DoubleCheck.provider(new SwitchingProvider<SyncServiceApi>(keepComponentImpl, 39));
      this.providesPingBehaviorProvider = DoubleCheck.provider(new SwitchingProvider<PingBehavior>(keepComponentImpl, 38));
      this.providesTokenInteractorProvider = DoubleCheck.provider(new SwitchingProvider<TokenInteractor>(keepComponentImpl, 41));
      this.providesTelenorConnectTaskExecutorProvider = DoubleCheck.provider(new SwitchingProvider<TelenorConnectTaskExecutor>(keepComponentImpl, 40));
      this.providesJobDomainConverterProvider = DoubleCheck.provider(new SwitchingProvider<JobDomainConverter>(keepComponentImpl, 49));
      this.providesJobSchedulerProvider = DoubleCheck.provider(new SwitchingProvider<JobScheduler>(keepComponentImpl, 48));
      this.providesRegisterDeviceInteractorProvider = DoubleCheck.provider(new SwitchingProvider<RegisterDeviceClient>(keepComponentImpl, 47));
      this.providesRegisterDeviceInteractorProvider2 = DoubleCheck.provider(new SwitchingProvider<RegisterDeviceInteractor>(keepComponentImpl, 46));
      this.providesSyncLibraryMaintenanceProvider = DoubleCheck.provider(new SwitchingProvider<SyncLibraryMaintenance>(keepComponentImpl, 45));
      this.providesApplicationCreatedMaintananceJobProvider = DoubleCheck.provider(new SwitchingProvider<MaintananceJobApplicationCreated>(keepComponentImpl, 44));
      this.providesBootCompletedMaintenanceJobProvider = DoubleCheck.provider(new SwitchingProvider<MaintenanceJobBootCompleted>(keepComponentImpl, 50));
      this.providesPackageRemovedMaintenanceJobProvider = DoubleCheck.provider(new SwitchingProvider<MaintenanceJobPackageRemoved>(keepComponentImpl, 51));
      this.providesPackageReplacedMaintenanceJobProvider = DoubleCheck.provider(new SwitchingProvider<MaintenanceJobPackageReplaced>(keepComponentImpl, 52));
      this.providesRegistryBootstrappedMaintananceJobProvider = DoubleCheck.provider(new SwitchingProvider<MaintananceJobRegistryBootstrapped>(keepComponentImpl, 53));
      this.providesFirebaseRemoteConfigProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseRemoteConfig>(keepComponentImpl, 58));
      this.providesFetchRemoteConfigInteractorProvider = DoubleCheck.provider(new SwitchingProvider<FetchRemoteConfigInteractor>(keepComponentImpl, 57));
      this.providesInfobannerInteractorProvider = DoubleCheck.provider(new SwitchingProvider<InfobannerInteractor>(keepComponentImpl, 56));
      this.providesCheckVersionInteractorProvider = DoubleCheck.provider(new SwitchingProvider<CheckVersionInteractor>(keepComponentImpl, 59));
      this.providesCheckSyncBlockedInteractorProvider = DoubleCheck.provider(new SwitchingProvider<CheckSyncBlockedInteractor>(keepComponentImpl, 55));
      this.providesOneTimeSyncJobProvider = DoubleCheck.provider(new SwitchingProvider<SyncJobOneTime>(keepComponentImpl, 54));
      this.providesPeriodicSyncJobProvider = DoubleCheck.provider(new SwitchingProvider<SyncJobPeriodic>(keepComponentImpl, 75));
      this.providesRegisterDeviceJobProvider = DoubleCheck.provider(new SwitchingProvider<RegisterDeviceJob>(keepComponentImpl, 76));
      this.providesJobHolderProvider = DoubleCheck.provider(new SwitchingProvider<JobHolder>(keepComponentImpl, 43));
      this.providesExecutorServiceProvider = DoubleCheck.provider(new SwitchingProvider<ExecutorService>(keepComponentImpl, 78));
      this.providesJobExecutorProvider = DoubleCheck.provider(new SwitchingProvider<JobExecutor>(keepComponentImpl, 77));
      this.providesActivityManagerProvider = DoubleCheck.provider(new SwitchingProvider<ActivityManager>(keepComponentImpl, 82));
      this.providesActivityManagerFacadeProvider = DoubleCheck.provider(new SwitchingProvider<ActivityManagerFacade>(keepComponentImpl, 81));
      this.providesPowerManagerFacadeProvider = DoubleCheck.provider(new SwitchingProvider<PowerManagerFacade>(keepComponentImpl, 83));
      this.providesBatteryOptimizationRepositoryImplProvider = DoubleCheck.provider(new SwitchingProvider<BatteryOptimizationRepositoryImpl>(keepComponentImpl, 80));
      this.providesSettingSecureFacadeProvider = DoubleCheck.provider(new SwitchingProvider<SettingsSecureFacade>(keepComponentImpl, 85));
      this.providesBatteryOptimizationRepositorySonyProvider = DoubleCheck.provider(new SwitchingProvider<BatteryOptimizationRepositorySony>(keepComponentImpl, 84));
      this.providesBatteryOptimizationRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<BatteryOptimizationRepository>(keepComponentImpl, 79));
      // Ids run from 0 to 114 and each one is used by exactly one field in this method, matching
      // one case in SwitchingProvider.get().
      this.providesWorkerFactoryProvider = DoubleCheck.provider(new SwitchingProvider<WorkerFactory>(keepComponentImpl, 42));
      this.providesUpdateAutoSyncInteractorProvider = DoubleCheck.provider(new SwitchingProvider<UpdateAutoSyncInteractor>(keepComponentImpl, 86));
      this.providesFirebaseResponseInteractorProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseResponseInteractor>(keepComponentImpl, 87));
      this.providesBasePendingIntentProvider = DoubleCheck.provider(new SwitchingProvider<PendingIntent>(keepComponentImpl, 90));
      this.providesPushMessageBaseProvider = DoubleCheck.provider(new SwitchingProvider<PushMessage>(keepComponentImpl, 89));
      this.providesDomainConverterProvider = DoubleCheck.provider(new SwitchingProvider<FirebaseDomainConverter>(keepComponentImpl, 88));
      this.providesSyncRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<SyncRepository>(keepComponentImpl, 95));
      this.providesFetchContactContainersInteractorProvider = DoubleCheck.provider(new SwitchingProvider<FetchContactContainersInteractor>(keepComponentImpl, 94));
      this.providesContactRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ContactRepository>(keepComponentImpl, 97));
      this.providesFetchContactsFromContainerInteractorProvider = DoubleCheck.provider(new SwitchingProvider<FetchContactsFromContainerInteractor>(keepComponentImpl, 96));
      this.providesSendUserStateInteractorProvider = DoubleCheck.provider(new SwitchingProvider<SendUserStateInteractor>(keepComponentImpl, 98));
      this.providesUserStatePresenterProvider = DoubleCheck.provider(new SwitchingProvider<UserStatePresenter>(keepComponentImpl, 93));
      this.providesMessageHandlerProvider = DoubleCheck.provider(new SwitchingProvider<MessageHandlerDefault>(keepComponentImpl, 92));
      this.providesMessageHandlerProvider2 = DoubleCheck.provider(new SwitchingProvider<MessageHandler>(keepComponentImpl, 91));
      this.providesCheckVersionPresenterProvider = DoubleCheck.provider(new SwitchingProvider<CheckVersionPresenter>(keepComponentImpl, 99));
      this.providesCheckAppHibernationInteractorProvider = DoubleCheck.provider(new SwitchingProvider<CheckAppHibernationInteractorImpl>(keepComponentImpl, 101));
      this.providesCheckAppHibernationInteractorProvider2 = DoubleCheck.provider(new SwitchingProvider<CheckAppHibernationInteractor>(keepComponentImpl, 100));
      this.providesCheckIgnoreBatteryOptimizationInteractorProvider = DoubleCheck.provider(new SwitchingProvider<CheckIgnoreBatteryOptimizationInteractorImpl>(keepComponentImpl, 103));
      this.providesCheckIgnoreBatteryOptimizationInteractorProvider2 = DoubleCheck.provider(new SwitchingProvider<CheckIgnoreBatteryOptimizationInteractor>(keepComponentImpl, 102));
      this.providesRestServiceKeepProvider = DoubleCheck.provider(new SwitchingProvider<RestServiceKeep>(keepComponentImpl, 105));
      this.providesLoginRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<LoginRepository>(keepComponentImpl, 104));
      this.providesSyncInteractorProvider = DoubleCheck.provider(new SwitchingProvider<SyncInteractor>(keepComponentImpl, 106));
      this.providesMergeContactsRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MergeRepositoryLocal>(keepComponentImpl, 107));
      this.providesSettingsStorageProvider = DoubleCheck.provider(new SwitchingProvider<SettingsStorage>(keepComponentImpl, 108));
      this.providesSharedPreferencesProvider = DoubleCheck.provider(new SwitchingProvider<SharedPreferences>(keepComponentImpl, 109));
      this.providesMergeRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<MergeRepository>(keepComponentImpl, 110));
      this.providesProfileRepositoryProvider = DoubleCheck.provider(new SwitchingProvider<ProfileRepository>(keepComponentImpl, 111));
      this.providesSyncProgressSimulatorProvider = DoubleCheck.provider(new SwitchingProvider<SyncProgressSimulator>(keepComponentImpl, 114));
      this.providesAnimatedSyncInteractorProvider = DoubleCheck.provider(new SwitchingProvider<SyncInteractorAnimated>(keepComponentImpl, 113));
      this.providesProfileDataDomainConverterProvider = DoubleCheck.provider(new SwitchingProvider<ProfileDataDomainConverter>(keepComponentImpl, 112));
      // These two late assignments are the last links of the chain case 15 follows
      // (SyncSettingsDataStore to ContactSyncSettingsDao to SyncDatabase), resolved only when that
      // chain is first requested.
      this.providesSyncDatabaseProvider = DoubleCheck.provider(new SwitchingProvider<SyncDatabase>(keepComponentImpl, 17));
      this.providesContactSyncSettingsDaoProvider = DoubleCheck.provider(new SwitchingProvider<ContactSyncSettingsDao>(keepComponentImpl, 16));
      this.providesHashDaoProvider = DoubleCheck.provider(new SwitchingProvider<HashDao>(keepComponentImpl, 65));
      this.providesHashStrategyProvider = DoubleCheck.provider(new SwitchingProvider<HashStrategy>(keepComponentImpl, 64));
      this.providesDevInfServiceProvider = DoubleCheck.provider(new SwitchingProvider<DevInfService>(keepComponentImpl, 66));
      this.providesContactMappingDaoProvider = DoubleCheck.provider(new SwitchingProvider<ContactMappingDao>(keepComponentImpl, 68));
      this.providesContactMappingsProvider = DoubleCheck.provider(new SwitchingProvider<ContactMappings>(keepComponentImpl, 67));
      this.providesImageHashDaoProvider = DoubleCheck.provider(new SwitchingProvider<ImageHashDao>(keepComponentImpl, 70));
      this.providesImageHashMappingsProvider = DoubleCheck.provider(new SwitchingProvider<ImageHashMappings>(keepComponentImpl, 69));
      this.providesTransportFactoryProvider = DoubleCheck.provider(new SwitchingProvider<TransportFactory>(keepComponentImpl, 71));
      this.providesClientLoggerProvider = DoubleCheck.provider(new SwitchingProvider<ClientLogger>(keepComponentImpl, 73));
      this.providesClientLogControllerProvider = DoubleCheck.provider(new SwitchingProvider<ClientLogController>(keepComponentImpl, 72));
      this.providesPowerManagerProvider = DoubleCheck.provider(new SwitchingProvider<PowerManager>(keepComponentImpl, 74));
      this.providesSyncManagerFactoryProvider = DoubleCheck.provider(new SwitchingProvider<SyncManagerFactory>(keepComponentImpl, 61));
      this.providesSyncInterfaceProvider = DoubleCheck.provider(new SwitchingProvider<SyncInterface>(keepComponentImpl, 60));
      this.providesBasicSettingsLoaderProvider = DoubleCheck.provider(new SwitchingProvider<BasicSettingsLoader>(keepComponentImpl, 63));
      this.providesSyncOperationFactoryProvider = DoubleCheck.provider(new SwitchingProvider<SyncOperationFactory>(keepComponentImpl, 62));
    }

    @Override
    public LoginPresenter loginPresenter() {
      // The first call builds the whole login chain: case 0 needs LoginInteractor (1), which needs
      // the async repository (2, then 3, then 4), DeviceRepository (5), RestServiceMobical (9),
      // the REST client (10) with its four interceptors, EventTracker, SyncSettingsDataStore and
      // AccountManagerService; later calls return the stored presenter.
      return providesLoginPresenterProvider.get();
    }

    @Override
    public OkHttpClient okHttpClient() {
      // Returns the sync client (id 32), not the REST client (id 10) used by the REST services.
      return providesSyncOkHttpClientProvider.get();
    }

    @Override
    public DeviceRepository deviceRepository() {
      return providesDeviceRepositoryProvider.get();
    }

    @Override
    public PermissionInterface permissionInterface() {
      return providesPermissionInterfaceProvider.get();
    }

    @Override
    public SyncFactory syncFactory() {
      // SyncFactory (case 37) needs only the Application.
      return providesSyncFactoryProvider.get();
    }

    @Override
    public PingBehavior pingBehavior() {
      // PingBehavior (case 38) is built over SyncServiceApi, so this call also builds the sync
      // client from case 32.
      return providesPingBehaviorProvider.get();
    }

    @Override
    public SyncServiceApi syncServiceApi() {
      return providesSyncServiceApiProvider.get();
    }

    @Override
    public void inject(CheckBatteryOptimizationStateInteractorImpl checkBatteryOptimizationStateInteractorImpl) {
    }

    @Override
    public LogoutPresenter logoutPresenter() {
      // Same LogoutPresenter instance that LogoutInterceptor received, so both HTTP clients and
      // callers of this accessor share it.
      return providesLogoutPresenterProvider.get();
    }

    @Override
    public EventTracker eventTracker() {
      // Returns the combined tracker from case 25, not the concrete tracker from case 26.
      return providesEventTrackerProvider2.get();
    }

    @Override
    public TelenorConnectTaskExecutor telenorConnectTaskExecutor() {
      return providesTelenorConnectTaskExecutorProvider.get();
    }

    @Override
    public WorkerFactory workFactory() {
      // Building the WorkerFactory (case 42) first builds the JobHolder with all eight jobs, the
      // JobExecutor, the battery repositories and NotificationPresenter, so this call instantiates
      // most of the job and sync graph at once.
      return providesWorkerFactoryProvider.get();
    }

    @Override
    public JobHolder jobHolder() {
      return providesJobHolderProvider.get();
    }

    @Override
    public JobDomainConverter jobDomainConverter() {
      // Same JobDomainConverter instance that JobScheduler and WorkerFactory receive.
      return providesJobDomainConverterProvider.get();
    }

    @Override
    public JobExecutor jobExecutor() {
      // JobExecutor (case 77) wraps the ExecutorService from jobModule (case 78); one executor
      // service exists per component.
      return providesJobExecutorProvider.get();
    }

    @Override
    public HashStrategy hashStrategy() {
      // HashStrategy (case 64) is built over HashDao and thus over the shared SyncDatabase.
      return providesHashStrategyProvider.get();
    }

    @Override
    public NotificationPresenter notificationPresenter() {
      // The notification presenter returned here is the same instance injected into
      // MyFirebaseMessagingService, SyncProblemAlarmReceiver and BasicSyncService and passed to
      // WorkerFactory and LogoutObserverKeep.
      return providesFirebaseNotificationPresenterProvider.get();
    }

    @Override
    public UpdateAutoSyncInteractor updateAutoSyncInteractor() {
      return providesUpdateAutoSyncInteractorProvider.get();
    }

    @Override
    public SyncSettingsDataStore syncSettingsDataStore() {
      // The same SyncSettingsDataStore instance is handed to about every layer: interceptors,
      // interactors, jobs, maintenance and injected services.
      return providesSyncSettingsDataStoreProvider.get();
    }

    @Override
    public AccountManagerService accountManagerService() {
      return providesAccountManagerServiceProvider.get();
    }

    @Override
    public void inject(MyFirebaseMessagingService service) {
      // Each inject method below delegates to a private helper that sets fields on the passed
      // object; the helper's return value is discarded here.
      injectMyFirebaseMessagingService(service);
    }

    @Override
    public void inject(LogFileService service) {
      injectLogFileService(service);
    }

    @Override
    public void inject(SyncProblemAlarmReceiver receiver) {
      injectSyncProblemAlarmReceiver(receiver);
    }

    @Override
    public void inject(BasicMaintenanceReceiver receiver) {
      injectBasicMaintenanceReceiver(receiver);
    }

    @Override
    public void inject(BasicSyncService service) {
      injectBasicSyncService(service);
    }

    @Override
    public void inject(MappingCleanupService service) {
      injectMappingCleanupService(service);
    }

    @Override
    public void inject(UpgradeCheckActivity upgradeCheckActivity) {
      injectUpgradeCheckActivity(upgradeCheckActivity);
    }

    @Override
    public void inject(UpgradeRequiredDialogFragment upgradeRequiredDialogFragment) {
      injectUpgradeRequiredDialogFragment(upgradeRequiredDialogFragment);
    }

    @Override
    public CheckAppHibernationInteractor checkHibernationInteractor() {
      // Returns the interface binding from case 100, which wraps the concrete interactor from case
      // 101.
      return providesCheckAppHibernationInteractorProvider2.get();
    }

    @Override
    public void inject(AppHibernationDialog fragment) {
      injectAppHibernationDialog(fragment);
    }

    @Override
    public CheckIgnoreBatteryOptimizationInteractor checkIgnoreBatteryOptimizationInteractor(
        ) {
      // Returns the interface binding from case 102; the concrete interactor (case 103) uses
      // KotlinExecutor, EventTracker and BatteryOptimizationRepository.
      return providesCheckIgnoreBatteryOptimizationInteractorProvider2.get();
    }

    @Override
    public void inject(MainActivity mainActivity) {
      injectMainActivity(mainActivity);
    }

    @Override
    public LoginRepository loginRepository() {
      // LoginRepository (case 104) builds RestServiceKeep and so the REST client (case 10) on
      // first use.
      return providesLoginRepositoryProvider.get();
    }

    @Override
    public SyncInteractor syncInteractor() {
      // SyncInteractor (case 106) is built from Application and SyncInterface; it is the same
      // instance wrapped by syncInteractorAnimated().
      return providesSyncInteractorProvider.get();
    }

    @Override
    public MergeRepositoryLocal mergeRepositoryLocal() {
      // MergeRepositoryLocal (case 107) sits on SettingsStorage, which sits on SharedPreferences
      // from keepModule (cases 108 and 109).
      return providesMergeContactsRepositoryProvider.get();
    }

    @Override
    public MergeRepository mergeRepository() {
      return providesMergeRepositoryProvider.get();
    }

    @Override
    public ProfileRepository profileRepository() {
      return providesProfileRepositoryProvider.get();
    }

    @Override
    public ProfileDataDomainConverter profileDataDomainConverter() {
      return providesProfileDataDomainConverterProvider.get();
    }

    @Override
    public SyncInteractorAnimated syncInteractorAnimated() {
      // SyncInteractorAnimated wraps the same SyncInteractor instance that syncInteractor()
      // returns.
      return providesAnimatedSyncInteractorProvider.get();
    }

    /**
     * Sets six fields on the service from cached singletons, so injecting a second service
     * instance hands it the very same objects. The message handler passed is the interface binding
     * from case 91, and the domain converter shares its PushMessage base with
     * SyncProblemAlarmReceiver.
     */
    private MyFirebaseMessagingService injectMyFirebaseMessagingService(
        MyFirebaseMessagingService instance) {
      MyFirebaseMessagingService_MembersInjector.injectMFirebaseResponseInteractor(instance, providesFirebaseResponseInteractorProvider.get());
      MyFirebaseMessagingService_MembersInjector.injectMFirebaseNotificationPresenter(instance, providesFirebaseNotificationPresenterProvider.get());
      MyFirebaseMessagingService_MembersInjector.injectMRegisterDeviceInteractor(instance, providesRegisterDeviceInteractorProvider2.get());
      MyFirebaseMessagingService_MembersInjector.injectMDomainConverter(instance, providesDomainConverterProvider.get());
      MyFirebaseMessagingService_MembersInjector.injectMMessageHandler(instance, providesMessageHandlerProvider2.get());
      MyFirebaseMessagingService_MembersInjector.injectMSyncSettingsDataStore(instance, providesSyncSettingsDataStoreProvider.get());
      return instance;
    }

    private LogFileService injectLogFileService(LogFileService instance) {
      // The rest client field receives the async adapter interface from case 2, not the plain
      // repository from case 4.
      LogFileService_MembersInjector.injectMRestClient(instance, providesMobicalRepositoryAsyncProvider.get());
      LogFileService_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider2.get());
      LogFileService_MembersInjector.injectMSyncSettingsDataStore(instance, providesSyncSettingsDataStoreProvider.get());
      return instance;
    }

    private SyncProblemAlarmReceiver injectSyncProblemAlarmReceiver(
        SyncProblemAlarmReceiver instance) {
      SyncProblemAlarmReceiver_MembersInjector.injectMNotificationPresenter(instance, providesFirebaseNotificationPresenterProvider.get());
      // Receives the same PushMessage base instance that FirebaseDomainConverter was built with in
      // case 88.
      SyncProblemAlarmReceiver_MembersInjector.injectMBaseMessage(instance, providesPushMessageBaseProvider.get());
      SyncProblemAlarmReceiver_MembersInjector.injectMSyncSettingsDataStore(instance, providesSyncSettingsDataStoreProvider.get());
      return instance;
    }

    private BasicMaintenanceReceiver injectBasicMaintenanceReceiver(
        BasicMaintenanceReceiver instance) {
      // Permission model is the PermissionInterface from case 35, built from keepModule's
      // PermissionConfig and the Application.
      BasicMaintenanceReceiver_MembersInjector.injectMPermissionModel(instance, providesPermissionInterfaceProvider.get());
      BasicMaintenanceReceiver_MembersInjector.injectMJobScheduler(instance, providesJobSchedulerProvider.get());
      BasicMaintenanceReceiver_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider2.get());
      return instance;
    }

    private BasicSyncService injectBasicSyncService(BasicSyncService instance) {
      BasicSyncService_MembersInjector.injectMNotificationPresenter(instance, providesFirebaseNotificationPresenterProvider.get());
      BasicSyncService_MembersInjector.injectMPermissionModel(instance, providesPermissionInterfaceProvider.get());
      BasicSyncService_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider2.get());
      // SyncManagerFactory pulls in SyncOperationFactory, BasicSettingsLoader, TransportFactory,
      // ClientLogController and PowerManager, so the first injection of this service builds the
      // whole sync stack if nothing else did.
      BasicSyncService_MembersInjector.injectMSyncManagerFactory(instance, providesSyncManagerFactoryProvider.get());
      return instance;
    }

    private MappingCleanupService injectMappingCleanupService(MappingCleanupService instance) {
      // Both mapping objects are the same instances BasicSettingsLoader receives in case 63, and
      // both sit on DAOs from the shared SyncDatabase.
      MappingCleanupService_MembersInjector.injectMContactMappings(instance, providesContactMappingsProvider.get());
      MappingCleanupService_MembersInjector.injectImageHashMappings(instance, providesImageHashMappingsProvider.get());
      return instance;
    }

    private UpgradeCheckActivity injectUpgradeCheckActivity(UpgradeCheckActivity instance) {
      // CheckVersionPresenter (case 99) leads to CheckVersionInteractor (59),
      // FetchRemoteConfigInteractor (57) and FirebaseRemoteConfig (58).
      UpgradeCheckActivity_MembersInjector.injectMCheckVersionPresenter(instance, providesCheckVersionPresenterProvider.get());
      return instance;
    }

    private UpgradeRequiredDialogFragment injectUpgradeRequiredDialogFragment(
        UpgradeRequiredDialogFragment instance) {
      UpgradeRequiredDialogFragment_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider2.get());
      return instance;
    }

    private AppHibernationDialog injectAppHibernationDialog(AppHibernationDialog instance) {
      AppHibernationDialog_MembersInjector.injectMEventTracker(instance, providesEventTrackerProvider2.get());
      return instance;
    }

    private MainActivity injectMainActivity(MainActivity instance) {
      // Same LogoutObserverKeep instance that LogoutPresenter was built with in case 19.
      MainActivity_MembersInjector.injectMLogoutObserverKeep(instance, providesLogoutObserverKeepProvider.get());
      return instance;
    }

    // Builds the binding selected by id; each id belongs to one provider field above.
    private static final class SwitchingProvider<T> implements Provider<T> {
      /**
       * Gives access to the modules and to sibling provider fields; dependencies are read through
       * it at get() time, never at construction.
       */
      private final KeepComponentImpl keepComponentImpl;

      /**
       * Selects the case in get(); initialize pairs each id with a field whose Provider type
       * matches what that case returns.
       */
      private final int id;

      SwitchingProvider(KeepComponentImpl keepComponentImpl, int id) {
        this.keepComponentImpl = keepComponentImpl;
        this.id = id;
      }

      @SuppressWarnings("unchecked")
      @Override
      public T get() {
        // Each case calls one static module factory, passing the module first and then the current
        // instances of the binding's dependencies; the unchecked cast to T holds only because of
        // the id-to-field pairing in initialize. Calling get() on a SwitchingProvider directly
        // bypasses DoubleCheck and builds a new object each time.
        switch (id) {
          case 0: // se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesLoginPresenterFactory
          return (T) SyncLibraryModule_ProvidesLoginPresenterFactory.providesLoginPresenter(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesLoginInteractorProvider.get());

          case 1: // se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesLoginInteractorFactory
          return (T) SyncLibraryModule_ProvidesLoginInteractorFactory.providesLoginInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesMobicalRepositoryAsyncProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get(), keepComponentImpl.providesSyncSettingsDataStoreProvider.get(), keepComponentImpl.providesAccountManagerServiceProvider.get());

          // keepModule turns the concrete adapter from case 3 into the interface type; the
          // field-name pair differs only in the spelling Respository versus Repository.
          case 2: // app.dagger.KeepModule_ProvidesMobicalRepositoryAsyncFactory
          return (T) KeepModule_ProvidesMobicalRepositoryAsyncFactory.providesMobicalRepositoryAsync(keepComponentImpl.keepModule, keepComponentImpl.providesMobicalRespositoryAsyncProvider.get());

          case 3: // se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesMobicalRespositoryAsyncFactory
          return (T) SyncLibraryModule_ProvidesMobicalRespositoryAsyncFactory.providesMobicalRespositoryAsync(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesRestClientProvider.get());

          case 4: // se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesRestClientFactory
          return (T) SyncLibraryModule_ProvidesRestClientFactory.providesRestClient(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesDeviceRepositoryProvider.get(), keepComponentImpl.providesRestServiceMobicalProvider.get());

          // DeviceRepository needs the Application, SyncResources (case 7) and SettingsInterface
          // (case 8), all three built from the same Application instance.
          case 5: // se.melterel.contactsync.dagger.SyncLibraryModule_ProvidesDeviceRepositoryFactory
          return (T) SyncLibraryModule_ProvidesDeviceRepositoryFactory.providesDeviceRepository(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesSyncResourcesProvider.get(), keepComponentImpl.providesSettingsInterfaceProvider.get());

          case 6: // android.app.Application
          return (T) KeepModule_ProvidesApplicationFactory.providesApplication(keepComponentImpl.keepModule);

          case 7: // se.melterel.contactsync.resources.SyncResources
          return (T) SyncLibraryModule_ProvidesSyncResourcesFactory.providesSyncResources(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          case 8: // se.melterel.contactsync.clientapi.settings.SettingsInterface
          return (T) SyncLibraryModule_ProvidesSettingsInterfaceFactory.providesSettingsInterface(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          case 9: // se.melterel.contactsync.net.restclient.RestServiceMobical
          return (T) SyncLibraryModule_ProvidesRestServiceMobicalFactory.providesRestServiceMobical(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesRestOkHttpClientProvider.get(), keepComponentImpl.providesJacksonConverterFactoryProvider.get(), keepComponentImpl.providesScalarsConverterFactoryProvider.get());

          // REST client: HeaderInterceptor (11), HttpLoggingInterceptor (12),
          // AuthenticatingInterceptor (13) and LogoutInterceptor (18), in that argument order.
          case 10: // okhttp3.OkHttpClient
          return (T) SyncLibraryModule_ProvidesRestOkHttpClientFactory.providesRestOkHttpClient(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesHeaderInterceptorProvider.get(), keepComponentImpl.providesHttpLoggingInterceptorProvider.get(), keepComponentImpl.providesAuthenticatingInterceptorProvider.get(), keepComponentImpl.providesLogoutInterceptorProvider.get());

          case 11: // se.melterel.contactsync.net.restclient.HeaderInterceptor
          return (T) SyncLibraryModule_ProvidesHeaderInterceptorFactory.providesHeaderInterceptor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesDeviceRepositoryProvider.get());

          case 12: // okhttp3.logging.HttpLoggingInterceptor
          return (T) SyncLibraryModule_ProvidesHttpLoggingInterceptorFactory.providesHttpLoggingInterceptor(keepComponentImpl.syncLibraryModule);

          // The interceptor depends on RequestSigner (case 14), which reads SyncSettingsDataStore,
          // so building either HTTP client also builds the SyncDatabase chain through cases 15, 16
          // and 17.
          case 13: // se.melterel.contactsync.net.restclient.AuthenticatingInterceptor
          return (T) SyncLibraryModule_ProvidesAuthenticatingInterceptorFactory.providesAuthenticatingInterceptor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesRequestSignerProvider.get());

          case 14: // se.melterel.contactsync.net.restclient.RequestSigner
          return (T) KeepModule_ProvidesRequestSignerFactory.providesRequestSigner(keepComponentImpl.keepModule, keepComponentImpl.providesSyncSettingsDataStoreProvider.get());

          case 15: // se.melterel.contactsync.accountsettings.SyncSettingsDataStore
          return (T) SyncLibraryModule_ProvidesSyncSettingsDataStoreFactory.providesSyncSettingsDataStore(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesContactSyncSettingsDaoProvider.get());

          case 16: // se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao
          return (T) SyncLibraryModule_ProvidesContactSyncSettingsDaoFactory.providesContactSyncSettingsDao(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncDatabaseProvider.get());

          case 17: // se.melterel.contactsync.accountsettings.SyncDatabase
          return (T) SyncLibraryModule_ProvidesSyncDatabaseFactory.providesSyncDatabase(keepComponentImpl.syncLibraryModule);

          // LogoutInterceptor needs LogoutPresenter (19), which needs LogoutInteractor (20) and
          // LogoutObserverKeep (22), which needs NotificationPresenter (23) and
          // NotificationManager (24); building either HTTP client therefore builds these too.
          case 18: // se.melterel.contactsync.net.restclient.LogoutInterceptor
          return (T) SyncLibraryModule_ProvidesLogoutInterceptorFactory.providesLogoutInterceptor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesLogoutPresenterProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get(), keepComponentImpl.providesSyncSettingsDataStoreProvider.get());

          case 19: // se.melterel.contactsync.clientapi.presenter.LogoutPresenter
          return (T) KeepModule_ProvidesLogoutPresenterFactory.providesLogoutPresenter(keepComponentImpl.keepModule, keepComponentImpl.providesLogoutInteractorProvider.get(), keepComponentImpl.providesLogoutObserverKeepProvider.get());

          case 20: // se.melterel.contactsync.clientapi.usecase.LogoutInteractor
          return (T) KeepModule_ProvidesLogoutInteractorFactory.providesLogoutInteractor(keepComponentImpl.keepModule, keepComponentImpl.providesKotlinExecutorProvider.get(), keepComponentImpl.providesSyncSettingsDataStoreProvider.get(), keepComponentImpl.providesDeviceRepositoryProvider.get());

          case 21: // se.melterel.contactsync.domain.KotlinExecutor
          return (T) SyncLibraryModule_ProvidesKotlinExecutorFactory.providesKotlinExecutor(keepComponentImpl.syncLibraryModule);

          case 22: // app.domain.LogoutObserverKeep
          return (T) KeepModule_ProvidesLogoutObserverKeepFactory.providesLogoutObserverKeep(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesFirebaseNotificationPresenterProvider.get());

          case 23: // se.melterel.contactsync.notification.NotificationPresenter
          return (T) SyncLibraryModule_ProvidesFirebaseNotificationPresenterFactory.providesFirebaseNotificationPresenter(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesNotificationManagerProvider.get());

          case 24: // android.app.NotificationManager
          return (T) SyncLibraryModule_ProvidesNotificationManagerFactory.providesNotificationManager(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          // Combines the concrete tracker (26) and the Firebase dispatcher (27); every other case
          // that needs EventTracker reads providesEventTrackerProvider2 and gets this result.
          case 25: // se.melterel.contactsync.analytics.EventTracker
          return (T) KeepModule_ProvidesEventTrackerFactory.providesEventTracker(keepComponentImpl.keepModule, keepComponentImpl.providesEventTrackerProvider.get(), keepComponentImpl.providesEventTrackerFirebaseProvider.get());

          case 26: // se.melterel.contactsync.analytics.EventTrackerImpl
          return (T) SyncLibraryModule_ProvidesEventTrackerFactory.providesEventTracker(keepComponentImpl.syncLibraryModule);

          case 27: // se.melterel.contactsync.analytics.EventDispatcherFirebase
          return (T) SyncLibraryModule_ProvidesEventTrackerFirebaseFactory.providesEventTrackerFirebase(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesFirebaseAnalyticsProvider.get());

          case 28: // com.google.firebase.analytics.FirebaseAnalytics
          return (T) SyncLibraryModule_ProvidesFirebaseAnalyticsFactory.providesFirebaseAnalytics(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          case 29: // retrofit2.converter.jackson.JacksonConverterFactory
          return (T) SyncLibraryModule_ProvidesJacksonConverterFactoryFactory.providesJacksonConverterFactory(keepComponentImpl.syncLibraryModule);

          case 30: // retrofit2.converter.scalars.ScalarsConverterFactory
          return (T) SyncLibraryModule_ProvidesScalarsConverterFactoryFactory.providesScalarsConverterFactory(keepComponentImpl.syncLibraryModule);

          case 31: // se.melterel.contactsync.accountsettings.AccountManagerService
          return (T) SyncLibraryModule_ProvidesAccountManagerServiceFactory.providesAccountManagerService(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          // Sync client: manifest options (33), logging (12), logout (18), cookie jar (34) and
          // authenticating (13); the logging, logout and authenticating instances are the same
          // ones in the REST client.
          case 32: // okhttp3.OkHttpClient
          return (T) KeepModule_ProvidesSyncOkHttpClientFactory.providesSyncOkHttpClient(keepComponentImpl.keepModule, keepComponentImpl.providesManifestOptionsProvider.get(), keepComponentImpl.providesHttpLoggingInterceptorProvider.get(), keepComponentImpl.providesLogoutInterceptorProvider.get(), keepComponentImpl.providesCookieJarProvider.get(), keepComponentImpl.providesAuthenticatingInterceptorProvider.get());

          case 33: // se.melterel.contactsync.resources.ManifestOptionsParser.ManifestOptions
          return (T) SyncLibraryModule_ProvidesManifestOptionsFactory.providesManifestOptions(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          case 34: // se.melterel.contactsync.net.restclient.ClearableCookieJar
          return (T) SyncLibraryModule_ProvidesCookieJarFactory.providesCookieJar(keepComponentImpl.syncLibraryModule);

          case 35: // se.melterel.contactsync.permission.PermissionInterface
          return (T) SyncLibraryModule_ProvidesPermissionInterfaceFactory.providesPermissionInterface(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesPermissionConfigProvider.get(), keepComponentImpl.providesApplicationProvider.get());

          case 36: // se.melterel.contactsync.permission.PermissionConfig
          return (T) KeepModule_ProvidesPermissionConfigFactory.providesPermissionConfig(keepComponentImpl.keepModule);

          case 37: // se.melterel.contactsync.sync.SyncFactory
          return (T) SyncLibraryModule_ProvidesSyncFactoryFactory.providesSyncFactory(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          case 38: // se.melterel.contactsync.net.synctransport.ping.PingBehavior
          return (T) SyncLibraryModule_ProvidesPingBehaviorFactory.providesPingBehavior(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncServiceApiProvider.get());

          // SyncServiceApi is built on the sync client (32) with the same Jackson and scalars
          // converter instances as RestServiceMobical; PingBehavior (38) and TransportFactory (71)
          // both receive this one instance.
          case 39: // se.melterel.contactsync.net.synctransport.SyncServiceApi
          return (T) SyncLibraryModule_ProvidesSyncServiceApiFactory.providesSyncServiceApi(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncOkHttpClientProvider.get(), keepComponentImpl.providesJacksonConverterFactoryProvider.get(), keepComponentImpl.providesScalarsConverterFactoryProvider.get());

          case 40: // se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor
          return (T) SyncLibraryModule_ProvidesTelenorConnectTaskExecutorFactory.providesTelenorConnectTaskExecutor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesTokenInteractorProvider.get());

          case 41: // se.melterel.contactsync.clientapi.usecase.TokenInteractor
          return (T) KeepModule_ProvidesTokenInteractorFactory.providesTokenInteractor(keepComponentImpl.keepModule);

          // WorkerFactory arguments: JobHolder (43), JobDomainConverter (49), JobExecutor (77),
          // BatteryOptimizationRepository (79) and NotificationPresenter (23).
          case 42: // androidx.work.WorkerFactory
          return (T) JobModule_ProvidesWorkerFactoryFactory.providesWorkerFactory(keepComponentImpl.jobModule, keepComponentImpl.providesJobHolderProvider.get(), keepComponentImpl.providesJobDomainConverterProvider.get(), keepComponentImpl.providesJobExecutorProvider.get(), keepComponentImpl.providesBatteryOptimizationRepositoryProvider.get(), keepComponentImpl.providesFirebaseNotificationPresenterProvider.get());

          // Jobs are passed in this order: application created (44), boot completed (50), package
          // removed (51), package replaced (52), registry bootstrapped (53), one-time sync (54),
          // periodic sync (75) and register device (76).
          case 43: // se.melterel.contactsync.job.JobHolder
          return (T) KeepModule_ProvidesJobHolderFactory.providesJobHolder(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationCreatedMaintananceJobProvider.get(), keepComponentImpl.providesBootCompletedMaintenanceJobProvider.get(), keepComponentImpl.providesPackageRemovedMaintenanceJobProvider.get(), keepComponentImpl.providesPackageReplacedMaintenanceJobProvider.get(), keepComponentImpl.providesRegistryBootstrappedMaintananceJobProvider.get(), keepComponentImpl.providesOneTimeSyncJobProvider.get(), keepComponentImpl.providesPeriodicSyncJobProvider.get(), keepComponentImpl.providesRegisterDeviceJobProvider.get());

          case 44: // se.melterel.contactsync.job.jobs.MaintananceJobApplicationCreated
          return (T) JobModule_ProvidesApplicationCreatedMaintananceJobFactory.providesApplicationCreatedMaintananceJob(keepComponentImpl.jobModule, keepComponentImpl.providesSyncLibraryMaintenanceProvider.get());

          // SyncLibraryMaintenance takes the plain MobicalRepository from case 4 and the
          // RegisterDeviceInteractor from case 46, so building any maintenance job also builds
          // device registration and the job scheduler.
          case 45: // se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance
          return (T) KeepModule_ProvidesSyncLibraryMaintenanceFactory.providesSyncLibraryMaintenance(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesPermissionInterfaceProvider.get(), keepComponentImpl.providesRestClientProvider.get(), keepComponentImpl.providesRegisterDeviceInteractorProvider2.get(), keepComponentImpl.providesSyncSettingsDataStoreProvider.get());

          case 46: // se.melterel.contactsync.firebase.RegisterDeviceInteractor
          return (T) KeepModule_ProvidesRegisterDeviceInteractorFactory.providesRegisterDeviceInteractor(keepComponentImpl.keepModule, keepComponentImpl.providesRegisterDeviceInteractorProvider.get());

          // RegisterDeviceClient needs JobScheduler (48) and the async adapter interface (2).
          case 47: // se.melterel.contactsync.firebase.RegisterDeviceClient
          return (T) SyncLibraryModule_ProvidesRegisterDeviceInteractorFactory.providesRegisterDeviceInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesJobSchedulerProvider.get(), keepComponentImpl.providesMobicalRepositoryAsyncProvider.get());

          case 48: // se.melterel.contactsync.job.JobScheduler
          return (T) JobModule_ProvidesJobSchedulerFactory.providesJobScheduler(keepComponentImpl.jobModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesJobDomainConverterProvider.get());

          case 49: // se.melterel.contactsync.domain.JobDomainConverter
          return (T) JobModule_ProvidesJobDomainConverterFactory.providesJobDomainConverter(keepComponentImpl.jobModule);

          case 50: // se.melterel.contactsync.job.jobs.MaintenanceJobBootCompleted
          return (T) JobModule_ProvidesBootCompletedMaintenanceJobFactory.providesBootCompletedMaintenanceJob(keepComponentImpl.jobModule, keepComponentImpl.providesSyncLibraryMaintenanceProvider.get());

          case 51: // se.melterel.contactsync.job.jobs.MaintenanceJobPackageRemoved
          return (T) JobModule_ProvidesPackageRemovedMaintenanceJobFactory.providesPackageRemovedMaintenanceJob(keepComponentImpl.jobModule, keepComponentImpl.providesSyncLibraryMaintenanceProvider.get());

          case 52: // se.melterel.contactsync.job.jobs.MaintenanceJobPackageReplaced
          return (T) JobModule_ProvidesPackageReplacedMaintenanceJobFactory.providesPackageReplacedMaintenanceJob(keepComponentImpl.jobModule, keepComponentImpl.providesSyncLibraryMaintenanceProvider.get());

          case 53: // se.melterel.contactsync.job.jobs.MaintananceJobRegistryBootstrapped
          return (T) JobModule_ProvidesRegistryBootstrappedMaintananceJobFactory.providesRegistryBootstrappedMaintananceJob(keepComponentImpl.jobModule, keepComponentImpl.providesSyncLibraryMaintenanceProvider.get());

          // One-time and periodic sync jobs (cases 54 and 75) take the same four arguments, so
          // both share one CheckSyncBlockedInteractor and one SyncInterface.
          case 54: // se.melterel.contactsync.job.jobs.SyncJobOneTime
          return (T) JobModule_ProvidesOneTimeSyncJobFactory.providesOneTimeSyncJob(keepComponentImpl.jobModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesCheckSyncBlockedInteractorProvider.get(), keepComponentImpl.providesSyncInterfaceProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get());

          // InfobannerInteractor (56) and CheckVersionInteractor (59) both use
          // FetchRemoteConfigInteractor (57), and DoubleCheck makes that one shared instance.
          case 55: // se.melterel.contactsync.sync.CheckSyncBlockedInteractor
          return (T) SyncLibraryModule_ProvidesCheckSyncBlockedInteractorFactory.providesCheckSyncBlockedInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesInfobannerInteractorProvider.get(), keepComponentImpl.providesCheckVersionInteractorProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get());

          case 56: // se.melterel.contactsync.clientapi.banner.InfobannerInteractor
          return (T) KeepModule_ProvidesInfobannerInteractorFactory.providesInfobannerInteractor(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesFetchRemoteConfigInteractorProvider.get());

          case 57: // se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor
          return (T) SyncLibraryModule_ProvidesFetchRemoteConfigInteractorFactory.providesFetchRemoteConfigInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesFirebaseRemoteConfigProvider.get(), keepComponentImpl.providesSettingsInterfaceProvider.get());

          case 58: // com.google.firebase.remoteconfig.FirebaseRemoteConfig
          return (T) KeepModule_ProvidesFirebaseRemoteConfigFactory.providesFirebaseRemoteConfig(keepComponentImpl.keepModule);

          case 59: // se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor
          return (T) SyncLibraryModule_ProvidesCheckVersionInteractorFactory.providesCheckVersionInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesFetchRemoteConfigInteractorProvider.get());

          case 60: // se.melterel.contactsync.clientapi.sync.SyncInterface
          return (T) SyncLibraryModule_ProvidesSyncInterfaceFactory.providesSyncInterface(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncManagerFactoryProvider.get(), keepComponentImpl.providesSyncSettingsDataStoreProvider.get());

          // SyncManagerFactory needs SyncOperationFactory (62) and PowerManager (74); case 62 in
          // turn needs BasicSettingsLoader (63), TransportFactory (71), EventTracker and
          // ClientLogController (72).
          case 61: // se.melterel.contactsync.sync.manager.SyncManagerFactory
          return (T) SyncLibraryModule_ProvidesSyncManagerFactoryFactory.providesSyncManagerFactory(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncOperationFactoryProvider.get(), keepComponentImpl.providesPowerManagerProvider.get());

          case 62: // se.melterel.contactsync.sync.manager.SyncOperationFactory
          return (T) KeepModule_ProvidesSyncOperationFactoryFactory.providesSyncOperationFactory(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesBasicSettingsLoaderProvider.get(), keepComponentImpl.providesTransportFactoryProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get(), keepComponentImpl.providesClientLogControllerProvider.get());

          // BasicSettingsLoader takes eight dependencies: Application, HashStrategy,
          // DeviceRepository, DevInfService, EventTracker, SyncSettingsDataStore, ContactMappings
          // and ImageHashMappings; three of them reach SyncDatabase through their DAOs.
          case 63: // se.melterel.contactsync.sync.settings.BasicSettingsLoader
          return (T) SyncLibraryModule_ProvidesBasicSettingsLoaderFactory.providesBasicSettingsLoader(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesHashStrategyProvider.get(), keepComponentImpl.providesDeviceRepositoryProvider.get(), keepComponentImpl.providesDevInfServiceProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get(), keepComponentImpl.providesSyncSettingsDataStoreProvider.get(), keepComponentImpl.providesContactMappingsProvider.get(), keepComponentImpl.providesImageHashMappingsProvider.get());

          case 64: // se.melterel.contactsync.accountprovider.HashStrategy
          return (T) SyncLibraryModule_ProvidesHashStrategyFactory.providesHashStrategy(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesHashDaoProvider.get());

          case 65: // se.melterel.contactsync.accountsettings.dao.HashDao
          return (T) SyncLibraryModule_ProvidesHashDaoFactory.providesHashDao(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncDatabaseProvider.get());

          case 66: // se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService
          return (T) SyncLibraryModule_ProvidesDevInfServiceFactory.providesDevInfService(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesDeviceRepositoryProvider.get());

          case 67: // se.melterel.contactsync.accountprovider.contactmapping.ContactMappings
          return (T) SyncLibraryModule_ProvidesContactMappingsFactory.providesContactMappings(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesContactMappingDaoProvider.get());

          case 68: // se.melterel.contactsync.accountsettings.dao.ContactMappingDao
          return (T) SyncLibraryModule_ProvidesContactMappingDaoFactory.providesContactMappingDao(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncDatabaseProvider.get());

          case 69: // se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings
          return (T) SyncLibraryModule_ProvidesImageHashMappingsFactory.providesImageHashMappings(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesImageHashDaoProvider.get());

          case 70: // se.melterel.contactsync.accountsettings.dao.ImageHashDao
          return (T) SyncLibraryModule_ProvidesImageHashDaoFactory.providesImageHashDao(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncDatabaseProvider.get());

          // TransportFactory combines the sync client (32), DeviceRepository, PingBehavior (38),
          // SyncServiceApi (39) and EventTracker; PingBehavior is itself built on that same
          // SyncServiceApi.
          case 71: // se.melterel.contactsync.net.transportfactory.TransportFactory
          return (T) SyncLibraryModule_ProvidesTransportFactoryFactory.providesTransportFactory(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncOkHttpClientProvider.get(), keepComponentImpl.providesDeviceRepositoryProvider.get(), keepComponentImpl.providesPingBehaviorProvider.get(), keepComponentImpl.providesSyncServiceApiProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get());

          case 72: // se.melterel.contactsync.log.ClientLogController
          return (T) SyncLibraryModule_ProvidesClientLogControllerFactory.providesClientLogController(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesClientLoggerProvider.get(), keepComponentImpl.providesDeviceRepositoryProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get());

          case 73: // se.melterel.contactsync.log.ClientLogger
          return (T) SyncLibraryModule_ProvidesClientLoggerFactory.providesClientLogger(keepComponentImpl.syncLibraryModule);

          case 74: // android.os.PowerManager
          return (T) SyncLibraryModule_ProvidesPowerManagerFactory.providesPowerManager(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          case 75: // se.melterel.contactsync.job.jobs.SyncJobPeriodic
          return (T) JobModule_ProvidesPeriodicSyncJobFactory.providesPeriodicSyncJob(keepComponentImpl.jobModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesCheckSyncBlockedInteractorProvider.get(), keepComponentImpl.providesSyncInterfaceProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get());

          case 76: // se.melterel.contactsync.job.jobs.RegisterDeviceJob
          return (T) JobModule_ProvidesRegisterDeviceJobFactory.providesRegisterDeviceJob(keepComponentImpl.jobModule, keepComponentImpl.providesRegisterDeviceInteractorProvider2.get(), keepComponentImpl.providesSyncSettingsDataStoreProvider.get());

          case 77: // se.melterel.contactsync.job.JobExecutor
          return (T) JobModule_ProvidesJobExecutorFactory.providesJobExecutor(keepComponentImpl.jobModule, keepComponentImpl.providesExecutorServiceProvider.get());

          case 78: // java.util.concurrent.ExecutorService
          return (T) JobModule_ProvidesExecutorServiceFactory.providesExecutorService(keepComponentImpl.jobModule);

          // The combined repository takes the concrete one (80) and the case 84 repository; since
          // case 84 is also built from case 80, both arguments reference the same concrete
          // instance.
          case 79: // se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository
          return (T) SyncLibraryModule_ProvidesBatteryOptimizationRepositoryFactory.providesBatteryOptimizationRepository(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesBatteryOptimizationRepositoryImplProvider.get(), keepComponentImpl.providesBatteryOptimizationRepositorySonyProvider.get());

          case 80: // se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositoryImpl
          return (T) SyncLibraryModule_ProvidesBatteryOptimizationRepositoryImplFactory.providesBatteryOptimizationRepositoryImpl(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesActivityManagerFacadeProvider.get(), keepComponentImpl.providesPowerManagerFacadeProvider.get());

          case 81: // se.melterel.contactsync.facade.ActivityManagerFacade
          return (T) SyncLibraryModule_ProvidesActivityManagerFacadeFactory.providesActivityManagerFacade(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesActivityManagerProvider.get());

          case 82: // android.app.ActivityManager
          return (T) SyncLibraryModule_ProvidesActivityManagerFactory.providesActivityManager(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          // PowerManagerFacade takes the PowerManager from case 74, the same instance
          // SyncManagerFactory receives.
          case 83: // se.melterel.contactsync.facade.PowerManagerFacade
          return (T) SyncLibraryModule_ProvidesPowerManagerFacadeFactory.providesPowerManagerFacade(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesPowerManagerProvider.get(), keepComponentImpl.providesApplicationProvider.get());

          case 84: // se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositorySony
          return (T) SyncLibraryModule_ProvidesBatteryOptimizationRepositorySonyFactory.providesBatteryOptimizationRepositorySony(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesBatteryOptimizationRepositoryImplProvider.get(), keepComponentImpl.providesSettingSecureFacadeProvider.get());

          case 85: // se.melterel.contactsync.facade.SettingsSecureFacade
          return (T) SyncLibraryModule_ProvidesSettingSecureFacadeFactory.providesSettingSecureFacade(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          case 86: // se.melterel.contactsync.usecase.UpdateAutoSyncInteractor
          return (T) SyncLibraryModule_ProvidesUpdateAutoSyncInteractorFactory.providesUpdateAutoSyncInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesSyncSettingsDataStoreProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get(), keepComponentImpl.providesJobSchedulerProvider.get());

          case 87: // se.melterel.contactsync.firebase.FirebaseResponseInteractor
          return (T) KeepModule_ProvidesFirebaseResponseInteractorFactory.providesFirebaseResponseInteractor(keepComponentImpl.keepModule, keepComponentImpl.providesRestClientProvider.get());

          // Chain for Firebase conversion: FirebaseDomainConverter (88) needs PushMessage (89),
          // which needs Application and the base PendingIntent from keepModule (90).
          case 88: // se.melterel.contactsync.domain.firebase.FirebaseDomainConverter
          return (T) SyncLibraryModule_ProvidesDomainConverterFactory.providesDomainConverter(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesPushMessageBaseProvider.get());

          case 89: // se.melterel.contactsync.entity.PushMessage
          return (T) SyncLibraryModule_ProvidesPushMessageBaseFactory.providesPushMessageBase(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesBasePendingIntentProvider.get());

          case 90: // android.app.PendingIntent
          return (T) KeepModule_ProvidesBasePendingIntentFactory.providesBasePendingIntent(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get());

          case 91: // se.melterel.contactsync.firebase.MessageHandler
          return (T) KeepModule_ProvidesMessageHandlerFactory.providesMessageHandler(keepComponentImpl.keepModule, keepComponentImpl.providesMessageHandlerProvider.get());

          // The concrete handler takes Application, UserStatePresenter (93), SettingsInterface,
          // JobScheduler, UpdateAutoSyncInteractor (86) and SyncSettingsDataStore; case 91 wraps
          // it.
          case 92: // se.melterel.contactsync.firebase.MessageHandlerDefault
          return (T) SyncLibraryModule_ProvidesMessageHandlerFactory.providesMessageHandler(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesUserStatePresenterProvider.get(), keepComponentImpl.providesSettingsInterfaceProvider.get(), keepComponentImpl.providesJobSchedulerProvider.get(), keepComponentImpl.providesUpdateAutoSyncInteractorProvider.get(), keepComponentImpl.providesSyncSettingsDataStoreProvider.get());

          // UserStatePresenter combines three interactors: contact containers (94), contacts from
          // a container (96) and send user state (98).
          case 93: // se.melterel.contactsync.clientapi.presenter.UserStatePresenter
          return (T) SyncLibraryModule_ProvidesUserStatePresenterFactory.providesUserStatePresenter(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesFetchContactContainersInteractorProvider.get(), keepComponentImpl.providesFetchContactsFromContainerInteractorProvider.get(), keepComponentImpl.providesSendUserStateInteractorProvider.get());

          // Both fetch interactors (cases 94 and 96) run on the same KotlinExecutor instance from
          // case 21.
          case 94: // se.melterel.contactsync.clientapi.usecase.userstate.FetchContactContainersInteractor
          return (T) SyncLibraryModule_ProvidesFetchContactContainersInteractorFactory.providesFetchContactContainersInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesKotlinExecutorProvider.get(), keepComponentImpl.providesSyncRepositoryProvider.get());

          case 95: // se.melterel.contactsync.repository.SyncRepository
          return (T) SyncLibraryModule_ProvidesSyncRepositoryFactory.providesSyncRepository(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          case 96: // se.melterel.contactsync.clientapi.usecase.userstate.FetchContactsFromContainerInteractor
          return (T) SyncLibraryModule_ProvidesFetchContactsFromContainerInteractorFactory.providesFetchContactsFromContainerInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesKotlinExecutorProvider.get(), keepComponentImpl.providesContactRepositoryProvider.get());

          case 97: // se.melterel.contactsync.repository.ContactRepository
          return (T) SyncLibraryModule_ProvidesContactRepositoryFactory.providesContactRepository(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get());

          // SendUserStateInteractor takes Application, the task executor from case 40, which
          // depends on TokenInteractor (41), and the async adapter interface (2).
          case 98: // se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor
          return (T) SyncLibraryModule_ProvidesSendUserStateInteractorFactory.providesSendUserStateInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesTelenorConnectTaskExecutorProvider.get(), keepComponentImpl.providesMobicalRepositoryAsyncProvider.get());

          case 99: // se.melterel.contactsync.clientapi.presenter.CheckVersionPresenter
          return (T) SyncLibraryModule_ProvidesCheckVersionPresenterFactory.providesCheckVersionPresenter(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesCheckVersionInteractorProvider.get());

          case 100: // se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor
          return (T) KeepModule_ProvidesCheckAppHibernationInteractorFactory.providesCheckAppHibernationInteractor(keepComponentImpl.keepModule, keepComponentImpl.providesCheckAppHibernationInteractorProvider.get());

          case 101: // se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl
          return (T) SyncLibraryModule_ProvidesCheckAppHibernationInteractorFactory.providesCheckAppHibernationInteractor(keepComponentImpl.syncLibraryModule);

          case 102: // se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor
          return (T) KeepModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory.providesCheckIgnoreBatteryOptimizationInteractor(keepComponentImpl.keepModule, keepComponentImpl.providesCheckIgnoreBatteryOptimizationInteractorProvider.get());

          case 103: // se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl
          return (T) SyncLibraryModule_ProvidesCheckIgnoreBatteryOptimizationInteractorFactory.providesCheckIgnoreBatteryOptimizationInteractor(keepComponentImpl.syncLibraryModule, keepComponentImpl.providesKotlinExecutorProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get(), keepComponentImpl.providesBatteryOptimizationRepositoryProvider.get());

          case 104: // app.repository.LoginRepository
          return (T) KeepModule_ProvidesLoginRepositoryFactory.providesLoginRepository(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesRestServiceKeepProvider.get(), keepComponentImpl.providesDeviceRepositoryProvider.get(), keepComponentImpl.providesEventTrackerProvider2.get());

          // Passes the scalars converter before the Jackson converter, the reverse of the argument
          // order in case 9; both cases receive the same two converter instances.
          case 105: // app.net.RestServiceKeep
          return (T) KeepModule_ProvidesRestServiceKeepFactory.providesRestServiceKeep(keepComponentImpl.keepModule, keepComponentImpl.providesRestOkHttpClientProvider.get(), keepComponentImpl.providesScalarsConverterFactoryProvider.get(), keepComponentImpl.providesJacksonConverterFactoryProvider.get());

          case 106: // se.melterel.contactsync.clientapi.usecase.SyncInteractor
          return (T) KeepModule_ProvidesSyncInteractorFactory.providesSyncInteractor(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get(), keepComponentImpl.providesSyncInterfaceProvider.get());

          case 107: // app.repository.MergeRepositoryLocal
          return (T) KeepModule_ProvidesMergeContactsRepositoryFactory.providesMergeContactsRepository(keepComponentImpl.keepModule, keepComponentImpl.providesSettingsStorageProvider.get());

          case 108: // se.melterel.contactsync.clientapi.repository.SettingsStorage
          return (T) KeepModule_ProvidesSettingsStorageFactory.providesSettingsStorage(keepComponentImpl.keepModule, keepComponentImpl.providesSharedPreferencesProvider.get());

          case 109: // android.content.SharedPreferences
          return (T) KeepModule_ProvidesSharedPreferencesFactory.providesSharedPreferences(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get());

          case 110: // app.repository.MergeRepository
          return (T) KeepModule_ProvidesMergeRepositoryFactory.providesMergeRepository(keepComponentImpl.keepModule, keepComponentImpl.providesRestServiceKeepProvider.get());

          case 111: // app.repository.ProfileRepository
          return (T) KeepModule_ProvidesProfileRepositoryFactory.providesProfileRepository(keepComponentImpl.keepModule, keepComponentImpl.providesRestServiceKeepProvider.get());

          case 112: // app.domain.ProfileDataDomainConverter
          return (T) KeepModule_ProvidesProfileDataDomainConverterFactory.providesProfileDataDomainConverter(keepComponentImpl.keepModule, keepComponentImpl.providesApplicationProvider.get());

          // Wraps the SyncInteractor from case 106 with the simulator from case 114; both come
          // from keepModule.
          case 113: // se.melterel.contactsync.clientapi.usecase.SyncInteractorAnimated
          return (T) KeepModule_ProvidesAnimatedSyncInteractorFactory.providesAnimatedSyncInteractor(keepComponentImpl.keepModule, keepComponentImpl.providesSyncInteractorProvider.get(), keepComponentImpl.providesSyncProgressSimulatorProvider.get());

          case 114: // se.melterel.contactsync.clientapi.sync.SyncProgressSimulator
          return (T) KeepModule_ProvidesSyncProgressSimulatorFactory.providesSyncProgressSimulator(keepComponentImpl.keepModule);

          // Every id from 0 to 114 has a case here and one field in initialize, so this is reached
          // only if a SwitchingProvider is created with an id outside that set.
          default: throw new AssertionError(id);
        }
      }
    }
  }
}
