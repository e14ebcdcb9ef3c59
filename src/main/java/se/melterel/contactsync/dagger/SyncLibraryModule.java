/*
 * Wires the sync library's object graph as a Dagger module: each provider builds one object from
 * its parameters, and Dagger calls the providers in dependency order. The main chains run from the
 * device repository through the OkHttp interceptors and client to the Retrofit REST service, its
 * repository and async adapter, and on to the login, device-registration and user-state
 * interactors. Remote config feeds the version, support and privacy interactors. One SyncDatabase
 * feeds the DAOs, mappings and settings store used by the settings loader and sync interface.
 * Android system services are fetched from the Application and wrapped in facades.
 */
package se.melterel.contactsync.dagger;

import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import dagger.Provides;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;
import javax.inject.Singleton;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import se.melterel.contactsync.accountprovider.HashStrategy;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappings;
import se.melterel.contactsync.accountprovider.contactimagehash.ImageHashMappingsPersistent;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappings;
import se.melterel.contactsync.accountprovider.contactmapping.ContactMappingsPersistent;
import se.melterel.contactsync.accountsettings.AccountManagerService;
import se.melterel.contactsync.accountsettings.AccountManagerServiceImpl;
import se.melterel.contactsync.accountsettings.SyncDatabase;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore;
import se.melterel.contactsync.accountsettings.SyncSettingsDataStoreImpl;
import se.melterel.contactsync.accountsettings.dao.ContactMappingDao;
import se.melterel.contactsync.accountsettings.dao.ContactSyncSettingsDao;
import se.melterel.contactsync.accountsettings.dao.HashDao;
import se.melterel.contactsync.accountsettings.dao.ImageHashDao;
import se.melterel.contactsync.analytics.EventDispatcherFirebase;
import se.melterel.contactsync.analytics.EventTracker;
import se.melterel.contactsync.analytics.EventTrackerImpl;
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationPresenter;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepository;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositoryImpl;
import se.melterel.contactsync.clientapi.battery.BatteryOptimizationRepositorySony;
import se.melterel.contactsync.clientapi.battery.CheckBatteryOptimizationStateInteractor;
import se.melterel.contactsync.clientapi.battery.CheckBatteryOptimizationStateInteractorImpl;
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl;
import se.melterel.contactsync.clientapi.converter.DateConverter;
import se.melterel.contactsync.clientapi.domain.CheckVersionInteractorImpl;
import se.melterel.contactsync.clientapi.domain.DateFormatRepositoryImpl;
import se.melterel.contactsync.clientapi.domain.FetchPrivacyLinkInteractorImpl;
import se.melterel.contactsync.clientapi.domain.FetchRemoteConfigInteractorFirebase;
import se.melterel.contactsync.clientapi.domain.FetchSupportUriInteractorImpl;
import se.melterel.contactsync.clientapi.domain.KotlinTokenInteractor;
import se.melterel.contactsync.clientapi.domain.StringRepositoryImpl;
import se.melterel.contactsync.clientapi.domain.TelenorConnectTaskExecutor;
import se.melterel.contactsync.clientapi.domain.userstate.FetchContactContainersInteractorImpl;
import se.melterel.contactsync.clientapi.domain.userstate.FetchContactsFromContainerInteractorImpl;
import se.melterel.contactsync.clientapi.domain.userstate.SendUserStateInteractorImpl;
import se.melterel.contactsync.clientapi.presenter.CheckVersionPresenter;
import se.melterel.contactsync.clientapi.presenter.FetchPrivacyLinkPresenter;
import se.melterel.contactsync.clientapi.presenter.FetchSupportUriPresenter;
import se.melterel.contactsync.clientapi.presenter.LoginPresenter;
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter;
import se.melterel.contactsync.clientapi.presenter.UserStatePresenter;
import se.melterel.contactsync.clientapi.repository.DateFormatRepository;
import se.melterel.contactsync.clientapi.repository.StringRepository;
import se.melterel.contactsync.clientapi.settings.SettingsInterface;
import se.melterel.contactsync.clientapi.settings.SettingsModel;
import se.melterel.contactsync.clientapi.sync.SyncInterface;
import se.melterel.contactsync.clientapi.sync.SyncInterfaceImpl;
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl;
import se.melterel.contactsync.clientapi.usecase.CheckVersionInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchPrivacyLinkInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor;
import se.melterel.contactsync.clientapi.usecase.FetchSupportUriInteractor;
import se.melterel.contactsync.clientapi.usecase.LoginInteractor;
import se.melterel.contactsync.clientapi.usecase.TokenInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactContainersInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.FetchContactsFromContainerInteractor;
import se.melterel.contactsync.clientapi.usecase.userstate.SendUserStateInteractor;
import se.melterel.contactsync.customization.CustomConstants;
import se.melterel.contactsync.domain.ActivityManagerAndroid;
import se.melterel.contactsync.domain.ContactRepositoryImpl;
import se.melterel.contactsync.domain.DeviceRepositoryImpl;
import se.melterel.contactsync.domain.KotlinExecutor;
import se.melterel.contactsync.domain.LoginInteractorImpl;
import se.melterel.contactsync.domain.MobicalRepositoryAsyncAdapterImpl;
import se.melterel.contactsync.domain.MobicalRepositoryImpl;
import se.melterel.contactsync.domain.NotificationPresenterImpl;
import se.melterel.contactsync.domain.PowerManagerAndroid;
import se.melterel.contactsync.domain.SettingsSecureAndroid;
import se.melterel.contactsync.domain.SyncRepositoryAccountManager;
import se.melterel.contactsync.domain.SyncRepositoryImpl;
import se.melterel.contactsync.domain.SyncRepositoryRaw;
import se.melterel.contactsync.domain.firebase.FirebaseDomainConverter;
import se.melterel.contactsync.entity.Channel;
import se.melterel.contactsync.entity.PushMessage;
import se.melterel.contactsync.facade.ActivityManagerFacade;
import se.melterel.contactsync.facade.PowerManagerFacade;
import se.melterel.contactsync.facade.SettingsSecureFacade;
import se.melterel.contactsync.firebase.MessageHandlerDefault;
import se.melterel.contactsync.firebase.RegisterDeviceClient;
import se.melterel.contactsync.firebase.messagehandler.AutoSyncSettingMessageHandler;
import se.melterel.contactsync.firebase.messagehandler.ClientLogsMessageHandler;
import se.melterel.contactsync.firebase.messagehandler.PingMessageHandler;
import se.melterel.contactsync.firebase.messagehandler.RefreshRemoteConfigMessageHandler;
import se.melterel.contactsync.firebase.messagehandler.SyncMessageHandler;
import se.melterel.contactsync.job.JobScheduler;
import se.melterel.contactsync.log.ClientLogController;
import se.melterel.contactsync.log.ClientLogger;
import se.melterel.contactsync.log.TelvivikClientLogger;
import se.melterel.contactsync.net.SocketFactoryUtils;
import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor;
import se.melterel.contactsync.net.restclient.ClearableCookieJar;
import se.melterel.contactsync.net.restclient.ClearableCookieJarInMemory;
import se.melterel.contactsync.net.restclient.HeaderInterceptor;
import se.melterel.contactsync.net.restclient.LogoutInterceptor;
import se.melterel.contactsync.net.restclient.RequestSigner;
import se.melterel.contactsync.net.restclient.RestServiceMobical;
import se.melterel.contactsync.net.synctransport.SyncServiceApi;
import se.melterel.contactsync.net.synctransport.ping.Ping;
import se.melterel.contactsync.net.synctransport.ping.PingBehavior;
import se.melterel.contactsync.net.transportfactory.OkHttpTransportFactory;
import se.melterel.contactsync.net.transportfactory.TransportFactory;
import se.melterel.contactsync.notification.NotificationPresenter;
import se.melterel.contactsync.permission.PermissionConfig;
import se.melterel.contactsync.permission.PermissionInterface;
import se.melterel.contactsync.permission.PermissionModel;
import se.melterel.contactsync.repository.ContactRepository;
import se.melterel.contactsync.repository.DeviceRepository;
import se.melterel.contactsync.repository.MobicalRepository;
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter;
import se.melterel.contactsync.repository.SyncRepository;
import se.melterel.contactsync.resources.TelvivikSyncResources;
import se.melterel.contactsync.resources.ManifestOptionsParser;
import se.melterel.contactsync.resources.SyncResources;
import se.melterel.contactsync.sync.CheckSyncBlockedInteractor;
import se.melterel.contactsync.sync.SyncFactory;
import se.melterel.contactsync.sync.engine.syncml.devinf.DevInfService;
import se.melterel.contactsync.sync.manager.SyncManagerFactory;
import se.melterel.contactsync.sync.manager.SyncManagerFactoryImpl;
import se.melterel.contactsync.sync.manager.SyncOperationFactory;
import se.melterel.contactsync.sync.settings.BasicSettingsLoader;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractorImpl;
import se.melterel.contactsynclibrary.R;

@dagger.Module
public class SyncLibraryModule {

    /**
     * The only state the module itself holds; providesSyncDatabase returns this exact instance, so
     * every DAO provider below reads from one database.
     */
    private SyncDatabase syncDatabase;

    /**
     * Because this constructor needs an Application, Dagger cannot create the module on its own;
     * whoever builds the component must pass an instance in. The database is opened here, before
     * any injection happens.
     */
    public SyncLibraryModule(Application application) {
        syncDatabase = SyncDatabase.createSyncDatabase(application);
    }

    @Provides @Singleton
    SyncResources providesSyncResources(Application application) {
        // The one SyncResources instance is handed to DeviceRepositoryImpl and to any other
        // consumer of SyncResources.
        return new TelvivikSyncResources(application);
    }

    @Provides @Singleton
    HttpLoggingInterceptor providesHttpLoggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Debug builds log headers and full request and response bodies; other builds log only the
        // request and response lines, so payloads stay out of the log.
        if (CustomConstants.IS_DEBUG) {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        }
        return loggingInterceptor;
    }


    // Settings, data store etc.
    @Provides @Singleton
    UpdateAutoSyncInteractor providesUpdateAutoSyncInteractor(
            SyncSettingsDataStore syncSettingsDataStore,
            EventTracker eventTracker,
            JobScheduler jobScheduler
    ) {
        // The constructor takes the data store, then the scheduler, then the tracker, which is not
        // the order of this method's parameters.
        return new UpdateAutoSyncInteractorImpl(
                syncSettingsDataStore,
                jobScheduler,
                eventTracker

        );
    }

    @Provides @Singleton
    SettingsInterface providesSettingsInterface(Application application) {
        // This single SettingsInterface reaches the remote-config interactor, the device
        // repository and the remote-config refresh message handler.
        return new SettingsModel(application);
    }

    @Provides @Singleton
    PermissionInterface providesPermissionInterface(
            PermissionConfig permissionConfig,
            Application application
    ) {
        return new PermissionModel(permissionConfig, application);
    }

    @Provides @Singleton
    FetchRemoteConfigInteractor providesFetchRemoteConfigInteractor(
            FirebaseRemoteConfig firebaseRemoteConfig,
            SettingsInterface settingsInterface
    ) {
        // The version-check, support-URI and privacy-link interactors all receive this one
        // instance, so they share a single remote-config fetch path.
        return new FetchRemoteConfigInteractorFirebase(
                firebaseRemoteConfig,
                settingsInterface
        );
    }

    @Provides @Singleton
    DeviceRepository providesDeviceRepository(
            Application application,
            SyncResources syncResources,
            SettingsInterface settingsInterface
    ) {
        // The device repository is the most widely shared input in this module: the header
        // interceptor, REST repository, DevInfService, settings loader, transport factory and
        // client log controller all take it.
        return new DeviceRepositoryImpl(application, syncResources, settingsInterface);
    }


    // Services, clients, presenters

    @Provides @Singleton
    HeaderInterceptor providesHeaderInterceptor(DeviceRepository deviceRepository) {
        // Gets device data from the repository when it adds request headers; it is the first
        // interceptor on the REST client.
        return new HeaderInterceptor(deviceRepository);
    }

    @Provides @Singleton
    LogoutInterceptor providesLogoutInterceptor(
            LogoutPresenter logoutPresenter,
            EventTracker eventTracker,
            SyncSettingsDataStore syncSettingsDataStore
    ) {
        // Holds the logout presenter, tracker and settings store, so this interceptor can act on
        // the login state from inside the HTTP chain.
        return new LogoutInterceptor(logoutPresenter, eventTracker, syncSettingsDataStore);
    }

    @Provides @Singleton
    ClearableCookieJar providesCookieJar() {
        // Cookies are held in memory only, so they last as long as this singleton and are gone
        // once the process ends.
        return new ClearableCookieJarInMemory();
    }

    @Provides @Singleton
    OkHttpClient providesRestOkHttpClient(
            HeaderInterceptor headerInterceptor,
            HttpLoggingInterceptor httpLoggingInterceptor,
            AuthenticatingInterceptor authenticatingInterceptor,
            LogoutInterceptor logoutInterceptor
    ) {
        // OkHttp runs application interceptors in the order they were added. On the way out, a
        // request gets its headers first, then passes the logout and signing interceptors, and
        // reaches logging last, so the log shows the request as signed. Responses pass back in
        // reverse order. Read and write timeouts are 30 seconds each; the connect timeout keeps
        // OkHttp's default.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(headerInterceptor)
                .addInterceptor(logoutInterceptor)
                .addInterceptor(authenticatingInterceptor)
                .addInterceptor(httpLoggingInterceptor)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // TLS 1.2 is configured on the builder before build(), since a built client takes its
        // settings from the builder at the time of the call.
        SocketFactoryUtils.enableTls12(builder);
        return builder.build();
    }

    @Provides @Singleton
    AuthenticatingInterceptor providesAuthenticatingInterceptor(RequestSigner signer) {
        // The RequestSigner comes from the graph; this interceptor uses it to sign REST requests.
        return new AuthenticatingInterceptor (signer);
    }

    @Provides @Singleton
    JacksonConverterFactory providesJacksonConverterFactory() {
        // create() with no argument gives the factory its own default Jackson mapper, which is a
        // different object from the ObjectMapper bound further down.
        return JacksonConverterFactory.create();
    }

    @Provides @Singleton
    ScalarsConverterFactory providesScalarsConverterFactory() {
        // Handles String and primitive bodies; the order in which it is registered on each
        // Retrofit instance decides when it is asked.
        return ScalarsConverterFactory.create();
    }

    @Provides @Singleton
    RestServiceMobical providesRestServiceMobical(
            OkHttpClient client,
            JacksonConverterFactory jacksonConverterFactory,
            ScalarsConverterFactory scalarsConverterFactory
    ) {
        // Retrofit offers each body type to converter factories in the order they were added. On
        // this instance the scalars factory is asked first, so String and primitive types are
        // converted as plain text, and every other type falls through to Jackson.
        return new Retrofit.Builder()
                .baseUrl(CustomConstants.CUSTOM_REST_URL)
                .client(client)
                .addConverterFactory(scalarsConverterFactory)
                .addConverterFactory(jacksonConverterFactory)
                .build()
                .create(RestServiceMobical.class);
    }

    @Provides @Singleton
    SyncServiceApi providesSyncServiceApi(
            @Named("syncClient") OkHttpClient client,
            JacksonConverterFactory jacksonConverterFactory,
            ScalarsConverterFactory scalarsConverterFactory
    ) {
        // This instance uses the client qualified as syncClient, a different binding key from the
        // unqualified REST client above, and registers Jackson ahead of scalars, so Retrofit asks
        // Jackson first for each type. Retrofit requires the base URL to end in a slash.
        return new Retrofit.Builder()
                .baseUrl("https://myhost/sync/")
                .client(client)
                .addConverterFactory(jacksonConverterFactory)
                .addConverterFactory(scalarsConverterFactory)
                .build()
                .create(SyncServiceApi.class);
    }

    @Provides @Singleton
    CheckSyncBlockedInteractor providesCheckSyncBlockedInteractor(
            InfobannerInteractor infobannerInteractor,
            CheckVersionInteractor checkVersionInteractor,
            EventTracker eventTracker
    ) {
        // Combines the info banner, the version check and event tracking into one check that sync
        // code can ask whether syncing is blocked.
        return new CheckSyncBlockedInteractor(
                infobannerInteractor,
                checkVersionInteractor,
                eventTracker
        );
    }

    @Provides @Singleton
    MobicalRepository providesRestClient(
            DeviceRepository deviceRepository,
            RestServiceMobical restService
    ) {
        // Wraps the Retrofit REST service; the device repository is passed along for the device
        // data the calls need.
        return new MobicalRepositoryImpl(deviceRepository, restService);
    }
    
    @Provides @Singleton
    LoginInteractor providesLoginInteractor(
            MobicalRepositoryAsyncAdapter restClient,
            EventTracker eventTracker,
            SyncSettingsDataStore syncSettingsDataStore,
            AccountManagerService accountManagerService
    ) {
        // Login goes through the async adapter rather than the synchronous repository, and uses
        // the account manager service and the settings store to record the result.
        return new LoginInteractorImpl(restClient, eventTracker, syncSettingsDataStore,
                accountManagerService);
    }

    @Provides @Singleton
    LoginPresenter providesLoginPresenter(LoginInteractor loginInteractor) {
        // One presenter instance per component, so all screens that inject it share its state.
        return new LoginPresenter(loginInteractor);
    }

    @Provides @Singleton
    CheckVersionInteractor providesCheckVersionInteractor(
            Application application,
            FetchRemoteConfigInteractor interactor
    ) {
        // The version check gets its inputs from the app context and from remote config.
        return new CheckVersionInteractorImpl(application, interactor);
    }

    @Provides @Singleton
    CheckVersionPresenter providesCheckVersionPresenter(
            CheckVersionInteractor checkVersionInteractor
    ) {
        // Shares the singleton version interactor with CheckSyncBlockedInteractor.
        return new CheckVersionPresenter(checkVersionInteractor);
    }

    @Provides @Singleton
    FetchSupportUriInteractor providesFetchSupportUriInteractor(
            FetchRemoteConfigInteractor interactor
    ) {
        // The support URI and the privacy link below both come from the same remote-config
        // interactor.
        return new FetchSupportUriInteractorImpl(interactor);
    }

    @Provides @Singleton
    FetchSupportUriPresenter providesFetchSupportUriPresenter(
            FetchSupportUriInteractor fetchSupportUriInteractor
    ) {
        // Presenter over the support-URI interactor.
        return new FetchSupportUriPresenter(fetchSupportUriInteractor);
    }

    @Provides @Singleton
    FetchPrivacyLinkInteractor providesPrivacyLinkInteractor(
            FetchRemoteConfigInteractor interactor
    ) {
        // The provider's name leaves out "Fetch", but the type it binds is
        // FetchPrivacyLinkInteractor.
        return new FetchPrivacyLinkInteractorImpl(interactor);
    }

    @Provides @Singleton
    FetchPrivacyLinkPresenter providesFetchPrivacyLinkPresenter(
            FetchPrivacyLinkInteractor fetchPrivacyLinkInteractor
    ) {
        // Presenter over the privacy-link interactor.
        return new FetchPrivacyLinkPresenter(fetchPrivacyLinkInteractor);
    }

    @Provides @Singleton
    ManifestOptionsParser.ManifestOptions providesManifestOptions(Application application) {
        // The manifest is parsed once per component; every later injection of ManifestOptions
        // reuses this result.
        return ManifestOptionsParser
                .parseManifest(application, 60000, 60000);
    }

    /**
     * Called only from the API 26 branch of providesNotificationManager, because
     * NotificationChannel exists only from Android O. Channel supplies resource ids that are
     * turned into the id and name strings here.
     */
    private NotificationChannel createAlertsNotificationChannel(Application application) {
        Channel alertsChannel = Channel.ALERTS_NOTIFICATION_CHANNEL;
        String channelName = application.getString(alertsChannel.getChannelName());

        return new NotificationChannel(
                application.getString(alertsChannel.getChannelId()),
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

    /**
     * Same pattern as the alerts channel, for the Firebase channel entry, with default importance
     * and so the default notification sound.
     */
    private NotificationChannel createFirebaseNotificationChannel(Application application) {
        Channel firebaseChannel = Channel.FIREBASE_NOTIFICATION_CHANNEL;
        String channelName = application.getString(firebaseChannel.getChannelName());

        return new NotificationChannel(
                application.getString(firebaseChannel.getChannelId()),
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
        );
    }

    /**
     * Takes a Context rather than an Application; the caller passes the Application, which is a
     * Context.
     */
    private NotificationChannel createSyncNotificationChannel(Context context) {
        Channel syncChannel = Channel.SYNC_NOTIFICATION_CHANNEL;
        String channelName = context.getString(syncChannel.getChannelName());

        NotificationChannel notificationChannel = new NotificationChannel(
                context.getString(syncChannel.getChannelId()),
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        // Turns off sound for this channel only; the alerts and Firebase channels keep the default
        // sound that comes with IMPORTANCE_DEFAULT.
        notificationChannel.setSound(null, null);
        return notificationChannel;
    }

    @Provides @Singleton
    NotificationManager providesNotificationManager(Application application) {
        NotificationManager manager = (NotificationManager) application
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Below API 26 there are no channels, so the manager is returned unchanged. On newer
        // versions the channels are registered when the manager is first provided. Registering an
        // existing id again does not reset the user's settings for that channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            List<NotificationChannel> notificationChannels = new ArrayList<>();
            notificationChannels.add(createAlertsNotificationChannel(application));
            notificationChannels.add(createFirebaseNotificationChannel(application));
            notificationChannels.add(createSyncNotificationChannel(application));
            // All three channels are registered in a single batch call.
            manager.createNotificationChannels(notificationChannels);
        }

        return manager;
    }

    @Provides @Singleton
    RegisterDeviceClient providesRegisterDeviceInteractor(
            JobScheduler jobScheduler,
            MobicalRepositoryAsyncAdapter restClient
    ) {
        // Device registration uses the job scheduler together with the async REST adapter.
        return new RegisterDeviceClient(jobScheduler, restClient);
    }

    @Provides @Singleton
    SyncFactory providesSyncFactory(Application application) {
        // The factory is built from the Application alone.
        return new SyncFactory(application);
    }

    @Provides @Singleton
    FirebaseDomainConverter providesDomainConverter(PushMessage baseMessage) {
        // The converter starts from the base PushMessage provided by providesPushMessageBase,
        // which carries the title, action, channel and sound.
        return new FirebaseDomainConverter(baseMessage);
    }

    @Provides @Singleton
    PingBehavior providesPingBehavior(SyncServiceApi syncServiceApi) {
        // Ping runs over SyncServiceApi, and so over the syncClient HTTP client, not the REST
        // client.
        return new Ping(syncServiceApi);
    }

    @Provides @Singleton
    KotlinExecutor providesKotlinExecutor() {
        // One executor instance is shared by the contact-fetch interactors and both
        // battery-optimization interactors.
        return new KotlinExecutor();
    }

    @Provides @Singleton
    KotlinTokenInteractor providesKotlinTokenInteractor(TokenInteractor tokenInteractor) {
        // Wraps the injected TokenInteractor; TokenInteractor is also given to the task executor
        // provided further down.
        return new KotlinTokenInteractor(tokenInteractor);
    }

    @Provides @Singleton
    SyncRepository providesSyncRepository(Application application) {
        // Combines a raw-data source with an AccountManager-backed source behind one
        // SyncRepository.
        return new SyncRepositoryImpl(
                new SyncRepositoryRaw(application),
                new SyncRepositoryAccountManager(AccountManager.get(application))
        );
    }

    @Provides @Singleton
    ContactRepository providesContactRepository(Application application) {
        // The contact repository reads through the Application context.
        return new ContactRepositoryImpl(application);
    }

    @Provides @Singleton
    FetchContactContainersInteractor providesFetchContactContainersInteractor(
            KotlinExecutor kotlinExecutor,
            SyncRepository syncRepository
    ) {
        // Fetching contact containers runs on the shared executor and reads from the sync
        // repository.
        return new FetchContactContainersInteractorImpl(kotlinExecutor, syncRepository);
    }

    @Provides @Singleton
    FetchContactsFromContainerInteractor providesFetchContactsFromContainerInteractor(
            KotlinExecutor kotlinExecutor,
            ContactRepository contactRepository
    ) {
        // Fetching the contacts inside a container runs on the same executor and reads from the
        // contact repository.
        return new FetchContactsFromContainerInteractorImpl(kotlinExecutor, contactRepository);
    }

    @Provides @Singleton
    PackageManager providesPackageManager(Application application) {
        // The package manager is taken once from the Application and then reused.
        return application.getPackageManager();
    }

    @Provides @Singleton
    SendUserStateInteractor providesSendUserStateInteractor(
            Application application,
            TelenorConnectTaskExecutor executor,
            MobicalRepositoryAsyncAdapter restClient
    ) {
        // The app-private files directory is resolved once, when this singleton is created, and
        // passed on as a plain absolute-path string.
        String path = application.getFilesDir().getAbsolutePath();
        return new SendUserStateInteractorImpl(executor, path, restClient);
    }

    @Provides @Singleton
    UserStatePresenter providesUserStatePresenter(
            FetchContactContainersInteractor fetchInteractor,
            FetchContactsFromContainerInteractor fetchInteractor2,
            SendUserStateInteractor sendInteractor
    ) {
        // fetchInteractor lists containers and fetchInteractor2 lists the contacts inside one; the
        // send interactor reports the combined user state.
        return new UserStatePresenter(fetchInteractor, fetchInteractor2, sendInteractor);
    }

    @Provides @Singleton
    MessageHandlerDefault providesMessageHandler(
            Application application,
            UserStatePresenter userStatePresenter,
            SettingsInterface settingsInterface,
            JobScheduler jobScheduler,
            UpdateAutoSyncInteractor updateAutoSyncInteractor,
            SyncSettingsDataStore syncSettingsDataStore
    ) {
        // Five handlers are registered on one default handler, in this order. Each is created with
        // new inside this provider and is not bound in the graph, so a new message handler has to
        // be added here, and none of these can be injected anywhere else.
        MessageHandlerDefault defaultHandler = new MessageHandlerDefault();
        defaultHandler.addMessageHandler(new AutoSyncSettingMessageHandler(updateAutoSyncInteractor));
        defaultHandler.addMessageHandler(new ClientLogsMessageHandler(application));
        defaultHandler.addMessageHandler(new PingMessageHandler(
                syncSettingsDataStore,
                userStatePresenter
        ));
        defaultHandler.addMessageHandler(new RefreshRemoteConfigMessageHandler(settingsInterface));
        defaultHandler.addMessageHandler(new SyncMessageHandler(syncSettingsDataStore, jobScheduler));
        return defaultHandler;
    }

    @Provides @Singleton
    CheckBatteryOptimizationStateInteractor providesBatteryOptimizationInteractor(
            KotlinExecutor kotlinExecutor,
            EventTracker eventTracker,
            BatteryOptimizationRepository batteryOptimizationRepository
    ) {
        // Uses the battery repository that providesBatteryOptimizationRepository picks for this
        // device.
        return new CheckBatteryOptimizationStateInteractorImpl(
                kotlinExecutor,
                eventTracker,
                batteryOptimizationRepository
        );
    }

    @Provides @Singleton
    CheckIgnoreBatteryOptimizationInteractorImpl providesCheckIgnoreBatteryOptimizationInteractor(
            KotlinExecutor kotlinExecutor,
            EventTracker eventTracker,
            BatteryOptimizationRepository batteryOptimizationRepository
    ) {
        // Bound by its concrete Impl type, so consumers must ask for
        // CheckIgnoreBatteryOptimizationInteractorImpl itself; it shares the executor, tracker and
        // repository with the interactor above.
        return new CheckIgnoreBatteryOptimizationInteractorImpl(
                kotlinExecutor,
                eventTracker,
                batteryOptimizationRepository
        );
    }

    @Provides @Singleton
    BatteryOptimizationPresenter providesBatteryOptimizationPresenter(
            CheckBatteryOptimizationStateInteractor interactor
    ) {
        // Presents the battery-optimization state interactor.
        return new BatteryOptimizationPresenter(interactor);
    }

    @Provides @Singleton
    PowerManager providesPowerManager(Application application) {
        // The power manager goes both to PowerManagerAndroid and directly to the sync manager
        // factory.
        return (PowerManager) application.getSystemService(Context.POWER_SERVICE);
    }

    @Provides @Singleton
    ActivityManager providesActivityManager(Application application) {
        // The service is looked up through the application context.
        return (ActivityManager) application
                .getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Provides @Singleton
    ActivityManagerFacade providesActivityManagerFacade(ActivityManager activityManager) {
        // Wraps the system ActivityManager behind the facade interface.
        return new ActivityManagerAndroid(activityManager);
    }

    @Provides @Singleton
    PowerManagerFacade providesPowerManagerFacade(
            PowerManager powerManager,
            Application application
    ) {
        // The package name is passed along with the power manager, so the facade can query this
        // app's own battery state.
        return new PowerManagerAndroid(powerManager, application.getPackageName());
    }

    @Provides @Singleton
    SettingsSecureFacade providesSettingSecureFacade(Application application) {
        // The facade reads secure settings through the Application.
        return new SettingsSecureAndroid(application);
    }

    @Provides @Singleton
    BatteryOptimizationRepositoryImpl providesBatteryOptimizationRepositoryImpl(
            ActivityManagerFacade activityManagerFacade,
            PowerManagerFacade powerManagerFacade
    ) {
        // The constructor takes the power facade first and the activity facade second, the reverse
        // of this method's parameters.
        return new BatteryOptimizationRepositoryImpl(powerManagerFacade, activityManagerFacade);
    }

    @Provides @Singleton
    BatteryOptimizationRepositorySony providesBatteryOptimizationRepositorySony(
            BatteryOptimizationRepositoryImpl impl,
            SettingsSecureFacade facade
    ) {
        // The vendor repository wraps the default one and adds a secure-settings facade.
        return new BatteryOptimizationRepositorySony(impl, facade);
    }

    @Provides @Singleton
    BatteryOptimizationRepository providesBatteryOptimizationRepository(
            BatteryOptimizationRepositoryImpl impl,
            BatteryOptimizationRepositorySony sonyRepository
    ) {
        // Both repositories are always built, because both are parameters; this line only chooses
        // which one is bound to the interface. The comparison ignores case and puts the literal
        // first, so a MANUFACTURER of "SONY" or "Sony" picks the vendor repository and any other
        // value picks impl. The choice is made once per component.
        return "sony".equalsIgnoreCase(Build.MANUFACTURER) ? sonyRepository : impl;
    }

    @Provides @Singleton
    FirebaseAnalytics providesFirebaseAnalytics(Application application) {
        // Returns the Firebase Analytics instance for the process.
        return FirebaseAnalytics.getInstance(application);
    }

    @Provides @Singleton
    EventDispatcherFirebase providesEventTrackerFirebase(FirebaseAnalytics analytics) {
        // Dispatches events through that analytics instance.
        return new EventDispatcherFirebase(analytics);
    }

    @Provides @Singleton
    EventTrackerImpl providesEventTracker() {
        // Created with no dependencies and bound by its concrete type.
        return new EventTrackerImpl();
    }

    @Provides @Singleton
    TelenorConnectTaskExecutor providesTelenorConnectTaskExecutor(TokenInteractor tokenInteractor) {
        // The task executor wraps the same TokenInteractor as KotlinTokenInteractor;
        // SendUserStateInteractorImpl is its consumer here.
        return new TelenorConnectTaskExecutor(tokenInteractor);
    }

    @Provides @Singleton
    StringRepository providesStringRepository(Application application) {
        // Strings are resolved from the Application's resources.
        return new StringRepositoryImpl(application);
    }

    @Provides @Singleton
    DateFormatRepository providesDateFormatRepository() {
        // Takes no inputs.
        return new DateFormatRepositoryImpl();
    }

    @Provides @Singleton
    DateConverter providesDateConverter(
            StringRepository stringRepository, DateFormatRepository localeRepository
    ) {
        // Uses both repositories: strings for labels, and the date-format repository for formats.
        return new DateConverter(stringRepository, localeRepository);
    }

    @Provides @Singleton
    ObjectMapper providesObjectMapper() {
        // A default mapper, separate from the one inside the Retrofit Jackson converter.
        return new ObjectMapper();
    }

    @Provides @Singleton
    CheckAppHibernationInteractorImpl providesCheckAppHibernationInteractor() {
        // Takes no dependencies and is bound by its concrete type.
        return new CheckAppHibernationInteractorImpl();
    }

    @Provides
    @Singleton
    HashStrategy providesHashStrategy(HashDao hashDao) {
        // The constructor can throw NoSuchAlgorithmException; it is caught here, its stack trace
        // is printed, and control falls through to return null instead of passing a checked
        // exception out of the graph.
        try {
            return new HashStrategy(hashDao);
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Provides
    @Singleton
    MobicalRepositoryAsyncAdapterImpl providesMobicalRespositoryAsync(
            MobicalRepository mobicalRepository
    ) {
        // Bound by its concrete Impl type, wrapping the synchronous repository.
        return new MobicalRepositoryAsyncAdapterImpl(mobicalRepository);
    }

    @Provides @Singleton
    PushMessage providesPushMessageBase(Application application, PendingIntent basePendingIntent) {
        // Title and message are both the app name. The action is the injected PendingIntent, and
        // the sound is the system's default notification tone. The channel is given as a literal
        // string, not looked up through Channel like the channels registered above.
        return new PushMessage.Builder()
                .setTitle(application.getString(R.string.app_name))
                .setMessage(application.getString(R.string.app_name))
                .setAction(basePendingIntent)
                .setNotificationChannel("firebase_notification_channel")
                .setSoundUri(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build();
    }

    @Provides @Singleton
    NotificationPresenter providesFirebaseNotificationPresenter(
            Application application,
            NotificationManager notificationManager
    ) {
        // Because this provider takes NotificationManager, the channels are registered before the
        // presenter gets the manager.
        return new NotificationPresenterImpl(application, notificationManager);
    }

    @Provides @Singleton
    DevInfService providesDevInfService(DeviceRepository deviceRepository) {
        // Device information for the sync engine comes from the device repository.
        return new DevInfService(deviceRepository);
    }

    @Provides @Singleton
    SyncDatabase providesSyncDatabase() {
        // Returns the instance opened in the constructor, never a new one.
        return syncDatabase;
    }

    @Provides
    @Singleton
    BasicSettingsLoader providesBasicSettingsLoader(
            Application context,
            HashStrategy hashStrategy,
            DeviceRepository deviceRepository,
            DevInfService devInfService,
            EventTracker eventTracker,
            SyncSettingsDataStore syncSettingsDataStore,
            ContactMappings contactMappings,
            ImageHashMappings imageHashMappings
    ) {
        // Gathers hashing, device data, device info, tracking, stored settings and both mapping
        // stores into one loader.
        return new BasicSettingsLoader(
                context,
                hashStrategy,
                deviceRepository,
                devInfService,
                eventTracker,
                syncSettingsDataStore,
                contactMappings,
                imageHashMappings);
    }

    @Provides @Singleton
    TransportFactory providesTransportFactory(
            @Named("syncClient")
            OkHttpClient okHttpClient,
            DeviceRepository deviceRepository,
            PingBehavior pingBehavior,
            SyncServiceApi syncServiceApi,
            EventTracker eventTracker
    ) {
        // The transport's direct client and its SyncServiceApi and ping both use the syncClient
        // binding, so all sync traffic goes through one HTTP client.
        return new OkHttpTransportFactory(okHttpClient, deviceRepository, pingBehavior, syncServiceApi, eventTracker);
    }

    @Provides @Singleton
    HashDao providesHashDao(SyncDatabase syncDatabase) {
        // Like the other DAO providers, this one takes its DAO from the shared database, once per
        // component.
        return syncDatabase.hashDao();
    }

    @Provides @Singleton
    ClientLogController providesClientLogController(
            Application application,
            ClientLogger clientLogger,
            DeviceRepository deviceRepository,
            EventTracker eventTracker
    ) {
        // Log upload combines the logger with device data and tracking.
        return new ClientLogController(
                application,
                clientLogger,
                deviceRepository,
                eventTracker
        );
    }

    @Provides @Singleton
    ClientLogger providesClientLogger() {
        // The ClientLogger binding is fixed to this implementation.
        return new TelvivikClientLogger();
    }

    @Provides @Singleton
    ContactMappingDao providesContactMappingDao(SyncDatabase syncDatabase) {
        // DAO behind the persistent contact mappings.
        return syncDatabase.contactMappingDao();
    }

    @Provides @Singleton
    ContactMappings providesContactMappings(ContactMappingDao dao) {
        // Contact mappings are stored in the database through this DAO.
        return new ContactMappingsPersistent(dao);
    }

    @Provides @Singleton
    ImageHashMappings providesImageHashMappings(ImageHashDao dao) {
        // Image hash mappings are stored in the database through this DAO.
        return new ImageHashMappingsPersistent(dao);
    }

    @Provides @Singleton
    ImageHashDao providesImageHashDao(SyncDatabase syncDatabase) {
        // DAO behind the persistent image hash mappings.
        return syncDatabase.imageHashDao();
    }

    @Provides @Singleton
    ContactSyncSettingsDao providesContactSyncSettingsDao(SyncDatabase syncDatabase) {
        // DAO behind SyncSettingsDataStoreImpl.
        return syncDatabase.contactSyncSettingsDao();
    }

    @Provides @Singleton
    AccountManagerService providesAccountManagerService(Application application) {
        // AccountManager.get is called here again, separately from the call made in
        // providesSyncRepository.
        return new AccountManagerServiceImpl(AccountManager.get(application));
    }

    @Provides @Singleton
    SyncSettingsDataStore providesSyncSettingsDataStore(
            Application application,
            ContactSyncSettingsDao dao
    ) {
        // The stored sync settings are shared by the login, logout, message handling, settings
        // loading and sync interface paths.
        return new SyncSettingsDataStoreImpl(application, dao);
    }

    @Provides @Singleton
    SyncManagerFactory providesSyncManagerFactory(
            SyncOperationFactory syncOperationFactory,
            PowerManager powerManager
    ) {
        // Sync managers get operations from the operation factory and the system PowerManager.
        return new SyncManagerFactoryImpl(syncOperationFactory, powerManager);
    }

    @Provides @Singleton
    SyncInterface providesSyncInterface(
            SyncManagerFactory syncManagerFactory,
            SyncSettingsDataStore syncSettingsDataStore
    ) {
        // The entry point for starting sync, built from the manager factory and the stored
        // settings.
        return new SyncInterfaceImpl(syncManagerFactory, syncSettingsDataStore);
    }
}
