package app.entity

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asFlow
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras

import app.KeepApplication
import app.repository.LoginRepository

import com.google.firebase.messaging.FirebaseMessaging

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

import se.melterel.contactsync.accountsettings.AccountManagerService
import se.melterel.contactsync.accountsettings.MobicalUser
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.clientapi.presenter.LogoutPresenter
import se.melterel.contactsync.clientapi.view.LogoutView
import se.melterel.contactsync.net.restclient.payload.SyncSettings

/**
 * Holds the signed-in user and the progress of login, signup, password reset and account deletion,
 * exposing each to the UI as LiveData or a StateFlow. It also implements LogoutView, so that the
 * logout presenter can clear the user through showLogout.
 */
class UserViewModel (
    private val dataStore: SyncSettingsDataStore,
    private val loginRepository: LoginRepository,
    private val accountManagerService: AccountManagerService,
    private val logoutPresenter: LogoutPresenter,
) : ViewModel(), LogoutView {
    /**
     * Holds the store subscription made in loadUser. It is cleared in onCleared, so the stream
     * stops when the model is destroyed.
     */
    private val disposables = CompositeDisposable()
    /**
     * Starts as null, is set from the store subscription and is reset to null by showLogout; the
     * user, isLoggedIn and uiState streams all derive from it.
     */
    private val _mUser = MutableLiveData<MobicalUser?>(null)
    /**
     * Loading until the current user has been read from the store. After the last subscriber
     * leaves, it stops 5 s later and follows the user again when collected anew.
     */
    val uiState: StateFlow<MainActivityUiState> = _mUser.asFlow().filterNotNull().map { user ->
            MainActivityUiState.Success(user.isLoggedIn)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), MainActivityUiState.Loading)
    /**
     * Starts empty, and onClearError writes an empty string again, so observers should treat "" as
     * no error. Login failures and the handler put exception messages here, and those messages may
     * be null.
     */
    private val _mErrorMessage = MutableLiveData<String?>("")
    private val _signupState = MutableLiveData<SignupState>(SignupState.NotStarted)
    private val _forgotEmailState = MutableLiveData<ForgotEmailState>(ForgotEmailState.NOT_STARTED)
    /**
     * True until login, onRequestBackgroundExemptionsComplete or startupPermissionsChecked sets it
     * to false; nothing here sets it back to true.
     */
    private val _shouldRequestBackgroundExemptions = MutableLiveData(true)
    private val _deleteAccountUrl = MutableLiveData<String?>(null)

    // Set once the delete-account url has been fetched, so the endpoint is only called until it succeeds.
    private var deleteAccountUrlLoaded = false

    init {
        Log.d(TAG, "creating UserViewModel")
        // load the current user into a live state that others can use.
        loadUser()
    }

    /**
     * Each user the store emits is read on the io scheduler and delivered on the main thread,
     * because MutableLiveData.value may only be set from the main thread. Stream errors are
     * swallowed, which leaves the last known user in place.
     */
    private fun loadUser() {
        disposables.add(
            dataStore.mobicalUser
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { user: MobicalUser ->
                        _mUser.value = user
                    },
                    { }
                )
        )
    }

    /**
     * A null user counts as logged out.
     */
    private fun isLoggedInWithDefault(): Boolean = _mUser.value?.isLoggedIn ?: false
    /**
     * Sends a coroutine failure to both the error LiveData and the log.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        _mErrorMessage.value = exception.message
        Log.e(TAG, "Coroutine Exception: $exception")
    }

    /**
     * Each read of this getter builds a new distinctUntilChanged wrapper, which drops repeated
     * users by equals, so observers should read it once and keep the result.
     */
    val user: LiveData<MobicalUser?> get() = _mUser.distinctUntilChanged()
    /**
     * Re-emits on every change to _mUser. The inner builder reads the current value at that
     * moment, so a null user yields false.
     */
    val isLoggedIn: LiveData<Boolean> get() = _mUser.switchMap { liveData { emit(isLoggedInWithDefault()) } }
    fun shouldRequestBackgroundExemptions(): LiveData<Boolean> = _shouldRequestBackgroundExemptions
    fun onRequestBackgroundExemptionsComplete() {
        _shouldRequestBackgroundExemptions.value = false
    }
    fun signupState(): LiveData<SignupState> = _signupState.distinctUntilChanged()
    fun forgotEmailState(): LiveData<ForgotEmailState> = _forgotEmailState.distinctUntilChanged()
    fun userError(): LiveData<String?> = _mErrorMessage

    /**
     * While no url has been loaded, each call starts a fetch for the current user's id. The result
     * arrives later through the returned LiveData, and repeated calls before a success can start
     * overlapping requests.
     */
    fun deleteAccountUrl(): LiveData<String?> {
        if (!deleteAccountUrlLoaded) {
            getDeleteAccountUrl(_mUser.value?.userId)
        }
        return _deleteAccountUrl
    }

    /**
     * The steps run in order and getOrThrow stops at the first failed Result: check the
     * credentials, register the device, subscribe to the topic, fetch the settings, add the system
     * account, then record the login in the store. Any exception ends up in the error LiveData,
     * and steps already done are not undone.
     */
    fun login(userName: String, password: String) {
        _shouldRequestBackgroundExemptions.value = false
        viewModelScope.launch {
            try {
                loginRepository.getUser(userName, password).getOrThrow()
                val device = loginRepository.putDevice(userName, password).getOrThrow()

                // subscribe to mobical notifications
                FirebaseMessaging.getInstance().subscribeToTopic("mobical")

                val settings: SyncSettings = loginRepository.getSettings(userName, password).getOrThrow()
                accountManagerService.addAccount()

                // minSyncInterval arrives in minutes and is stored in milliseconds, so a value of
                // 15 is stored as 900000.
                dataStore.login(userName, settings.syncToken, settings.syncServerUrl,  settings.minSyncInterval.toMinSyncTime())
            } catch (e: Exception) {
                _mErrorMessage.value = e.message
                e.message?.let { Log.d(TAG, it) }
            }
        }
    }

    /**
     * Both a false result and a thrown error lead to SignupError.
     */
    fun register(createUser: CreateUser) {
        viewModelScope.launch {
            try {
                if (loginRepository.createUser(createUser).getOrThrow()) {
                    _signupState.value = SignupState.SignupSuccess
                } else {
                    _signupState.value = SignupState.SignupError
                }
            } catch (e: Exception) {
                _signupState.value = SignupState.SignupError
            }
        }
    }


    /**
     * Only a true result gives EMAIL_SENT; both false and an exception give EMAIL_FAILED.
     */
    fun forgotPassword(email: String) {
        viewModelScope.launch {
            try {
                if (loginRepository.forgotPassword(email).getOrThrow()) {
                    _forgotEmailState.value = ForgotEmailState.EMAIL_SENT
                } else {
                    _forgotEmailState.value = ForgotEmailState.EMAIL_FAILED
                }
            } catch (e: Exception) {
                _forgotEmailState.value = ForgotEmailState.EMAIL_FAILED
            }
        }
    }

    /**
     * Registers this model as a view before asking for logout, so that showLogout can reach it.
     * The registration is removed in onCleared.
     */
    fun logout() {
        logoutPresenter.addLogoutView(this)
        logoutPresenter.logout(true)
    }

    /**
     * Unregisters from the presenter and drops the store subscription.
     */
    override fun onCleared() {
        super.onCleared()
        logoutPresenter.removeLogoutView(this)
        disposables.clear()
    }

    override fun showBeforeLogout(userInitiatedLogout: Boolean) {
    }

    /**
     * A null user makes isLoggedIn emit false. Because uiState filters out nulls, it keeps its
     * last Success value.
     */
    override fun showLogout(userInitiatedLogout: Boolean) {
         _mUser.value = null
    }

    /**
     * A null or empty id makes no request. A failed Result or a null value leaves the loaded flag
     * false, so the next deleteAccountUrl call tries again.
     */
    private fun getDeleteAccountUrl(userId: String?) {
        if (userId.isNullOrEmpty()) return

        viewModelScope.launch {
            val account = loginRepository.getDeleteAccountUrl(userId).getOrNull()?.value
            account?.let {
                _deleteAccountUrl.value = it
                deleteAccountUrlLoaded = true
            }
        }
    }

    fun onClearError() {
        _mErrorMessage.value = ""
    }

    fun startupPermissionsChecked() {
        _shouldRequestBackgroundExemptions.value = false
    }

    /**
     * Converts minutes to milliseconds, so 30 becomes 1800000. Zero or a negative value falls back
     * to one hour, which is 3600000.
     */
    private fun Int.toMinSyncTime(): Long {
        // some servers will return this value. When this occurs, expect the value to be reasonable.
        // As a fallback for implementations that do not supply the value, use 1 hour for this
        return if (this > 0) (this * 1000L * 60L) else (1000L * 60 * 60)
    }

    /**
     * Loading lasts until the first non-null user arrives; after that, uiState holds Success.
     */
    sealed interface MainActivityUiState {
        class Success(userIsLoggedIn: Boolean) : MainActivityUiState
        object Loading : MainActivityUiState
    }

    companion object {
        const val TAG = "UserViewModel"
        /**
         * Builds the model from the application's component. checkNotNull throws
         * IllegalStateException if the extras carry no application, the cast throws
         * ClassCastException if the application is not a KeepApplication, and the cast to T is
         * unchecked.
         */
        val Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(
                modelClass: Class<T>, extras: CreationExtras
            ): T {
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val appComponent = (application as KeepApplication).appComponent
                return UserViewModel(appComponent.syncSettingsDataStore(), appComponent.loginRepository(), appComponent.accountManagerService(), appComponent.logoutPresenter()) as T
            }
        }
    }
}
