/*
 * Dagger module that wires networking, repositories, sync, logout, analytics and scheduled jobs
 * into singletons, with the Application given to the constructor serving as the context for most
 * of them. The Retrofit service built here on an OkHttpClient is shared by the login, merge and
 * profile repositories. A named SharedPreferences file feeds SettingsStorage, which in turn backs
 * the local merge repository. Some providers finish setting up an object before returning it, such
 * as attaching event handlers, a logout view or jobs. Every provider is singleton-scoped, so each
 * one runs at most once per component and all consumers share its result.
 */
package app.dagger

import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences

import app.domain.FirebaseResponseInteractorImpl
import app.domain.LogoutObserverKeep
import app.domain.MergeRepositoryLocalImpl
import app.domain.PermissionConfigKeep
import app.domain.ProfileDataDomainConverter
import app.net.RestServiceKeep
import app.repository.LoginRepository
import app.repository.MergeRepository
import app.repository.MergeRepositoryImpl
import app.repository.MergeRepositoryLocal
import app.repository.ProfileRepository
import app.repository.ProfileRepositoryImpl
import app.ui.MainActivity

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

import dagger.Module
import dagger.Provides

import java.util.concurrent.TimeUnit

import javax.inject.Named
import javax.inject.Singleton

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.Event
import se.melterel.contactsync.analytics.EventDispatcherFirebase
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventTrackerImpl
import se.melterel.contactsync.clientapi.banner.InfobannerInteractor
import se.melterel.contactsync.clientapi.banner.InfobannerInteractorImpl
import se.melterel.contactsync.clientapi.banner.InfobannerPresenter
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractorImpl
import se.melterel.contactsync.clientapi.domain.FileSettingsStorage
import se.melterel.contactsync.clientapi.domain.LogoutInteractorImpl
import se.melterel.contactsync.clientapi.domain.SyncInteractorImpl
import se.melterel.contactsync.clientapi.helpers.PendingIntentImmutable
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter
import se.melterel.contactsync.clientapi.repository.SettingsStorage
import se.melterel.contactsync.clientapi.sync.SyncInterface
import se.melterel.contactsync.clientapi.sync.SyncInterfaceImpl
import se.melterel.contactsync.clientapi.sync.SyncProgressSimulator
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractorImpl
import se.melterel.contactsync.clientapi.usecase.FetchRemoteConfigInteractor
import se.melterel.contactsync.clientapi.usecase.LogoutInteractor
import se.melterel.contactsync.clientapi.usecase.SyncInteractor
import se.melterel.contactsync.clientapi.usecase.SyncInteractorAnimated
import se.melterel.contactsync.clientapi.usecase.TokenInteractor
import se.melterel.contactsync.customization.CustomConstants
import se.melterel.contactsync.domain.KotlinExecutor
import se.melterel.contactsync.domain.MobicalRepositoryAsyncAdapterImpl
import se.melterel.contactsync.firebase.FirebaseResponseInteractor
import se.melterel.contactsync.firebase.MessageHandler
import se.melterel.contactsync.firebase.MessageHandlerDefault
import se.melterel.contactsync.firebase.RegisterDeviceClient
import se.melterel.contactsync.firebase.RegisterDeviceInteractor
import se.melterel.contactsync.job.JobHolder
import se.melterel.contactsync.job.jobs.MaintananceJobApplicationCreated
import se.melterel.contactsync.job.jobs.MaintananceJobRegistryBootstrapped
import se.melterel.contactsync.job.jobs.MaintenanceJobBootCompleted
import se.melterel.contactsync.job.jobs.MaintenanceJobPackageRemoved
import se.melterel.contactsync.job.jobs.MaintenanceJobPackageReplaced
import se.melterel.contactsync.job.jobs.RegisterDeviceJob
import se.melterel.contactsync.job.jobs.SyncJobOneTime
import se.melterel.contactsync.job.jobs.SyncJobPeriodic
import se.melterel.contactsync.log.ClientLogController
import se.melterel.contactsync.net.SocketFactoryUtils
import se.melterel.contactsync.net.restclient.AuthenticatingInterceptor
import se.melterel.contactsync.net.restclient.ClearableCookieJar
import se.melterel.contactsync.net.restclient.LogoutInterceptor
import se.melterel.contactsync.net.restclient.RequestSigner
import se.melterel.contactsync.net.restclient.RequestSignerBasicAuth
import se.melterel.contactsync.net.transportfactory.TransportFactory
import se.melterel.contactsync.notification.NotificationPresenter
import se.melterel.contactsync.permission.PermissionConfig
import se.melterel.contactsync.permission.PermissionInterface
import se.melterel.contactsync.repository.DeviceRepository
import se.melterel.contactsync.repository.MobicalRepository
import se.melterel.contactsync.repository.MobicalRepositoryAsyncAdapter
import se.melterel.contactsync.resources.ManifestOptionsParser
import se.melterel.contactsync.sync.maintenance.BasicSyncLibraryMaintenance
import se.melterel.contactsync.sync.maintenance.SyncLibraryMaintenance
import se.melterel.contactsync.sync.manager.BasicSyncOperationFactory
import se.melterel.contactsync.sync.manager.SyncManagerFactory
import se.melterel.contactsync.sync.manager.SyncOperationFactory
import se.melterel.contactsync.sync.settings.BasicSettingsLoader

/**
 * Holds the Application for the life of the component; every provider below that asks for an
 * Application receives this same object through providesApplication.
 */
@Module
class KeepModule(val mApplication: Application) {
    /**
     * Lets other bindings here request Application (and use it as a Context) without a separate
     * binding for each.
     */
    @Singleton
    @Provides
    fun providesApplication(): Application {
        return mApplication
    }

    /**
     * Returns the default FirebaseRemoteConfig instance for the default FirebaseApp, so Firebase
     * must already be initialized when this is first requested.
     */
    @Singleton
    @Provides
    fun providesFirebaseRemoteConfig(): FirebaseRemoteConfig {
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        return firebaseRemoteConfig
    }

    /**
     * Only the interface is exposed, so consumers of RequestSigner depend on the settings-backed
     * implementation without naming it.
     */
    @Singleton
    @Provides
    fun providesRequestSigner(syncSettingsDataStore: SyncSettingsDataStore): RequestSigner {
        return RequestSignerBasicAuth(syncSettingsDataStore)
    }

    @Singleton
    @Provides
    fun providesRestServiceKeep(
        okHttpClient: OkHttpClient,
        scalarsConverterFactory: ScalarsConverterFactory,
        jacksonConverterFactory: JacksonConverterFactory
    ): RestServiceKeep {
        // Retrofit tries converter factories in the order they were added, so String and primitive
        // bodies are handled by the scalars converter first and every other type falls through to
        // Jackson. Retrofit's baseUrl rejects a URL whose path does not end in "/", so
        // CustomConstants.CUSTOM_REST_URL must keep its trailing slash or this throws on first
        // injection.
        return Retrofit.Builder()
            .baseUrl(CustomConstants.CUSTOM_REST_URL)
            .client(okHttpClient)
            .addConverterFactory(scalarsConverterFactory)
            .addConverterFactory(jacksonConverterFactory)
            .build()
            .create(RestServiceKeep::class.java)
    }

    /**
     * The repository receives the shared Retrofit service, device repository and event tracker
     * rather than creating them itself, so it sees the same tracker handlers that
     * providesEventTracker attaches.
     */
    @Singleton
    @Provides
    fun providesLoginRepository(
            context: Application,
            restServiceKeep: RestServiceKeep,
            deviceRepository: DeviceRepository,
            eventTracker: EventTracker
    ): LoginRepository {
        return LoginRepository(context, restServiceKeep, deviceRepository, eventTracker)
    }

    @Singleton
    @Provides
    fun providesPermissionConfig(): PermissionConfig {
        return PermissionConfigKeep()
    }

    @Singleton
    @Provides
    @Named("syncClient")
    fun providesSyncOkHttpClient(
            manifestOptions: ManifestOptionsParser.ManifestOptions,
            httpLoggingInterceptor: HttpLoggingInterceptor,
            logoutInterceptor: LogoutInterceptor,
            clearableCookieJar: ClearableCookieJar,
            authenticatingInterceptor: AuthenticatingInterceptor
    ): OkHttpClient {
        val builder = OkHttpClient.Builder()
        // The cookie jar instance is shared by this client's requests, so anything it stores is
        // sent on later calls made with this client.
        builder.cookieJar(clearableCookieJar)
        // OkHttp runs application interceptors in the order they are added, so the logout
        // interceptor sees each request first and each response last.
        builder.addInterceptor(logoutInterceptor)
        builder.addInterceptor(authenticatingInterceptor)
        // Added after the authenticating interceptor, so logging observes the request as that
        // interceptor passes it on.
        builder.addInterceptor(httpLoggingInterceptor)
        // Manifest values are read as milliseconds; for example a connectionTimeout of 30000 gives
        // a 30 second connect timeout.
        builder.connectTimeout(manifestOptions.connectionTimeout.toLong(), TimeUnit.MILLISECONDS)
        builder.readTimeout(manifestOptions.socketTimeout.toLong(), TimeUnit.MILLISECONDS)
        // The socket timeout is used for both reads and writes, so a single manifest value bounds
        // each direction separately.
        builder.writeTimeout(manifestOptions.socketTimeout.toLong(), TimeUnit.MILLISECONDS)
        // Lets OkHttp retry a request on another route after a connection-level failure.
        builder.retryOnConnectionFailure(true)
        // Called on the builder before build(), so whatever it sets applies to the client returned
        // below.
        SocketFactoryUtils.enableTls12(builder)

        return builder.build()
    }

    /**
     * Binds the interface to the injected RegisterDeviceClient; the same pattern is used for
     * MessageHandler, the hibernation and battery checks and the async repository adapter.
     */
    @Singleton
    @Provides
    fun providesRegisterDeviceInteractor(registerDeviceClient: RegisterDeviceClient): RegisterDeviceInteractor {
        return registerDeviceClient
    }

    @Singleton
    @Provides
    fun providesFirebaseResponseInteractor(repository: MobicalRepository): FirebaseResponseInteractor {
        return FirebaseResponseInteractorImpl(repository)
    }

    @Singleton
    @Provides
    fun providesMessageHandler(messageHandlerDefault: MessageHandlerDefault): MessageHandler {
        return messageHandlerDefault
    }

    @Singleton
    @Provides
    fun providesInfobannerInteractor(
        context: Application,
        interactor: FetchRemoteConfigInteractor
    ): InfobannerInteractor {
        return InfobannerInteractorImpl(context, interactor)
    }

    @Singleton
    @Provides
    fun providesInfobannerPresenter(
        context: Application,
        interactor: InfobannerInteractor
    ): InfobannerPresenter {
        return InfobannerPresenter(interactor)
    }

    @Singleton
    @Provides
    fun providesLogoutInteractor(
        kotlinExecutor: KotlinExecutor,
        syncSettingsDataStore: SyncSettingsDataStore,
        deviceRepository: DeviceRepository
    ): LogoutInteractor {
        return LogoutInteractorImpl(kotlinExecutor, syncSettingsDataStore, deviceRepository)
    }

    @Singleton
    @Provides
    fun providesLogoutObserverKeep(
        context: Application,
        notificationPresenter: NotificationPresenter
    ): LogoutObserverKeep {
        return LogoutObserverKeep(context, notificationPresenter)
    }

    /**
     * The presenter is wired to LogoutObserverKeep here, so every consumer of LogoutPresenter
     * shares one presenter that already has this view.
     */
    @Singleton
    @Provides
    fun providesLogoutPresenter(
        logoutInteractor: LogoutInteractor,
        logoutObserverKeep: LogoutObserverKeep
    ): LogoutPresenter {
        val logoutPresenter = LogoutPresenter(logoutInteractor)
        // Registering before returning means the observer is attached before any caller can start
        // a logout through this presenter.
        logoutPresenter.addLogoutView(logoutObserverKeep)
        return logoutPresenter
    }

    /**
     * Both parameters come from their own bindings; the returned tracker is the EventTrackerImpl,
     * now with a Firebase handler.
     */
    @Singleton
    @Provides
    fun providesEventTracker(
        eventTrackerImpl: EventTrackerImpl,
        eventTrackerFirebase: EventDispatcherFirebase
    ): EventTracker {
        // Events aimed at Event.Target.FIREBASE are routed to the Firebase dispatcher; because
        // this provider is a singleton, the handler is added once.
        eventTrackerImpl.addEventHandler(
            Event.Target.FIREBASE,
            eventTrackerFirebase
        )
        return eventTrackerImpl
    }

    @Singleton
    @Provides
    fun providesSyncLibraryMaintenance(
        context: Application,
        permissionInterface: PermissionInterface,
        mobicalRepository: MobicalRepository,
        registerDeviceInteractor: RegisterDeviceInteractor,
        syncSettingsDataStore: SyncSettingsDataStore
    ): SyncLibraryMaintenance {
        return BasicSyncLibraryMaintenance(
            context,
            permissionInterface,
            mobicalRepository,
            registerDeviceInteractor,
            syncSettingsDataStore
        )
    }

    /**
     * Collects eight jobs, five maintenance and three sync or registration jobs, into one holder
     * keyed by each job's own tag.
     */
    @Singleton
    @Provides
    fun providesJobHolder(
        applicationCreatedMaintananceJob: MaintananceJobApplicationCreated,
        bootCompletedMaintenanceJob: MaintenanceJobBootCompleted,
        packageRemovedMaintenanceJob: MaintenanceJobPackageRemoved,
        packageReplacedMaintenanceJob: MaintenanceJobPackageReplaced,
        registryBootstrappedMaintananceJob: MaintananceJobRegistryBootstrapped,
        oneTimeSyncJob: SyncJobOneTime,
        periodicSyncJob: SyncJobPeriodic,
        registerDeviceJob: RegisterDeviceJob
    ): JobHolder {
        // Each job is registered under the tag it reports itself, so the key used for a lookup
        // must match the job's tag property.
        val jobHolder = JobHolder()
        jobHolder.addJob(applicationCreatedMaintananceJob.tag, applicationCreatedMaintananceJob)
        jobHolder.addJob(bootCompletedMaintenanceJob.tag, bootCompletedMaintenanceJob)
        jobHolder.addJob(packageRemovedMaintenanceJob.tag, packageRemovedMaintenanceJob)
        jobHolder.addJob(packageReplacedMaintenanceJob.tag, packageReplacedMaintenanceJob)
        jobHolder.addJob(registryBootstrappedMaintananceJob.tag, registryBootstrappedMaintananceJob)
        jobHolder.addJob(oneTimeSyncJob.tag, oneTimeSyncJob)
        jobHolder.addJob(periodicSyncJob.tag, periodicSyncJob)
        jobHolder.addJob(registerDeviceJob.tag, registerDeviceJob)
        return jobHolder
    }

    /**
     * Local merge state is stored through SettingsStorage, which reads and writes the
     * "clientsettings" preferences provided below.
     */
    @Singleton
    @Provides
    fun providesMergeContactsRepository(settingsStorage: SettingsStorage): MergeRepositoryLocal {
        return MergeRepositoryLocalImpl(settingsStorage)
    }

    @Singleton
    @Provides
    fun providesMergeRepository(restServiceKeep: RestServiceKeep): MergeRepository {
        return MergeRepositoryImpl(restServiceKeep)
    }

    /**
     * Returns the injected implementation under its interface type, so callers can depend on the
     * interface alone.
     */
    @Singleton
    @Provides
    fun providesCheckAppHibernationInteractor(checkAppHibernationInteractor: CheckAppHibernationInteractorImpl): CheckAppHibernationInteractor {
        return checkAppHibernationInteractor
    }

    @Singleton
    @Provides
    fun providesCheckIgnoreBatteryOptimizationInteractor(checkIgnoreBatteryOptimizationInteractor: CheckIgnoreBatteryOptimizationInteractorImpl): CheckIgnoreBatteryOptimizationInteractor {
        return checkIgnoreBatteryOptimizationInteractor
    }

    @Singleton
    @Provides
    fun providesMobicalRepositoryAsync(mobicalRespositoryAsync: MobicalRepositoryAsyncAdapterImpl): MobicalRepositoryAsyncAdapter {
        return mobicalRespositoryAsync
    }

    /**
     * The declared return type is the implementation class, so this method serves requests for
     * SyncInterfaceImpl.
     */
    @Singleton
    @Provides
    fun providesSyncInterface(syncManagerFactory: SyncManagerFactory, dataStore: SyncSettingsDataStore): SyncInterfaceImpl {
        return SyncInterfaceImpl(syncManagerFactory, dataStore)
    }

    @Singleton
    @Provides
    fun providesSyncInteractor(context: Application, syncInterface: SyncInterface): SyncInteractor {
        return SyncInteractorImpl(context, syncInterface)
    }

    @Singleton
    @Provides
    fun providesSyncProgressSimulator(): SyncProgressSimulator {
        return SyncProgressSimulator()
    }

    /**
     * Wraps the plain SyncInteractor together with the progress simulator; both are the singletons
     * provided just above.
     */
    @Singleton
    @Provides
    fun providesAnimatedSyncInteractor(
        syncInteractor: SyncInteractor,
        syncProgressSimulator: SyncProgressSimulator
    ): SyncInteractorAnimated {
        return SyncInteractorAnimated(syncInteractor, syncProgressSimulator)
    }

    @Named("clientsettings")
    @Singleton
    @Provides
    fun providesSharedPreferences(context: Application): SharedPreferences {
        // The qualifier and the preferences file share the name "clientsettings"; MODE_PRIVATE
        // keeps the file readable only by this app.
        return context.getSharedPreferences("clientsettings", Context.MODE_PRIVATE)
    }

    /**
     * Builds SettingsStorage on the named preferences, so all settings written through it land in
     * the "clientsettings" file.
     */
    @Singleton
    @Provides
    fun providesSettingsStorage(@Named("clientsettings") sharedPreferences: SharedPreferences): SettingsStorage {
        return FileSettingsStorage(sharedPreferences)
    }

    @Singleton
    @Provides
    fun providesProfileRepository(restServiceKeep: RestServiceKeep): ProfileRepository {
        return ProfileRepositoryImpl(restServiceKeep)
    }

    @Singleton
    @Provides
    fun providesProfileDataDomainConverter(context: Application): ProfileDataDomainConverter {
        return ProfileDataDomainConverter(context)
    }

    /**
     * One PendingIntent opening MainActivity is shared by every consumer that injects
     * PendingIntent.
     */
    @Singleton
    @Provides
    fun providesBasePendingIntent(
        context: Application
    ): PendingIntent {
        val notificationIntent = Intent(context, MainActivity::class.java)
        // With FLAG_ACTIVITY_CLEAR_TOP, if MainActivity is already in the task, the activities
        // above it are finished instead of a second copy being stacked on top.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 applies to this single shared instance: every user of it shares the same
        // intent, so it must stay usable after a send.
        return PendingIntentImmutable.getActivity(
            context,
            0,
            notificationIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * The operation factory receives the same EventTracker singleton, so sync events reach the
     * Firebase handler attached in providesEventTracker.
     */
    @Singleton
    @Provides
    fun providesSyncOperationFactory(
        context: Application,
        basicSettingsLoader: BasicSettingsLoader,
        transportFactory: TransportFactory,
        eventTracker: EventTracker,
        clientLogController: ClientLogController
    ): SyncOperationFactory {
        return BasicSyncOperationFactory(
            context,
            basicSettingsLoader,
            transportFactory,
            eventTracker,
            clientLogController
        )
    }

    /**
     * Provides a TokenInteractor whose callback completes right away.
     */
    @Singleton
    @Provides
    fun providesTokenInteractor(): TokenInteractor {
        // The lambda calls onSuccess synchronously on the caller's thread with a fixed value and
        // never reports failure.
        return TokenInteractor { tokenCallback -> tokenCallback.onSuccess("") }
    }
}
