/*
 * Runs the startup permission flow as a state machine held in mState, which the UI observes and
 * answers by calling back in. permissionsOk moves a logged-in user to HIBERNATION_EXCLUSION_CHECK,
 * and anyone else to COMPLETE. checkHibernation records whether an exclusion is still needed and
 * moves to BATTERY_OPT_EXCLUSION_CHECK; checkIgnoreBatteryOptimization then picks COMPLETE, the
 * one-time BE_A_HERO_REQUEST, or a settings request. Opening a settings screen sets
 * isPendingCompletion, and the next onResume restarts the checks from HIBERNATION_EXCLUSION_CHECK.
 * Two result flags carry findings between steps, so the checks must run in this order.
 */
package app.viewmodel

import android.content.Context

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewmodel.CreationExtras

import app.viewmodel.StartupPermissionsViewModel.StartupPermissionState.*

import io.reactivex.rxjava3.observers.DisposableSingleObserver

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import se.melterel.contactsync.accountsettings.MobicalUser
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.analytics.EventTracker
import se.melterel.contactsync.analytics.EventType
import se.melterel.contactsync.analytics.Events
import se.melterel.contactsync.application.MainApplication
import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor
import se.melterel.contactsync.clientapi.usecase.CheckAppHibernationInteractor
import se.melterel.contactsync.clientapi.usecase.InteractorCallback

class StartupPermissionsViewModel(
    private val mHibernationInteractor: CheckAppHibernationInteractor,
    private val mCheckIgnoreBatteryOptimizationInteractor: CheckIgnoreBatteryOptimizationInteractor,
    private val mSyncSettingsDataStore: SyncSettingsDataStore,
    private val mEventTracker: EventTracker
) : ViewModel(),
    DefaultLifecycleObserver {

    /**
     * PERMISSIONS_REQUEST is the starting value of mState; every other value is set by the methods
     * below.
     */
    enum class StartupPermissionState {
        PERMISSIONS_REQUEST,
        HIBERNATION_EXCLUSION_CHECK,
        BATTERY_OPT_EXCLUSION_CHECK,
        BE_A_HERO_REQUEST,
        HIBERNATION_EXCLUSION_REQUEST,
        BATTERY_OPT_EXCLUSION_REQUEST,
        COMPLETE
    }

    /**
     * Keeps BE_A_HERO_REQUEST to at most one showing per ViewModel instance; later battery checks
     * skip it.
     */
    private var mHasShownHero = false
    /**
     * Set when the user leaves for a settings screen, so that the next onResume reruns the checks.
     */
    var isPendingCompletion = false

    /**
     * True when the last hibernation check said an exclusion is still needed; both
     * checkIgnoreBatteryOptimization and onBeAHeroAccepted branch on it.
     */
    private var mHibernationNotExcluded = false
    private var mIgnoringBatteryOptimizations = false

    /**
     * The flag is cleared on every resume, so one settings visit causes exactly one rerun; a
     * resume with no pending visit leaves mState untouched.
     */
    override fun onResume(owner: LifecycleOwner) {
        if (isPendingCompletion) {
            mState.value = HIBERNATION_EXCLUSION_CHECK
        }
        isPendingCompletion = false
    }

    /**
     * The Main dispatcher lets the launched coroutine assign mState.value directly instead of
     * posting.
     */
    val mScope = CoroutineScope(Dispatchers.Main)
    var mState = MutableLiveData(PERMISSIONS_REQUEST)

    /**
     * Takes only the first emitted MobicalUser and disposes the observer itself once it succeeds
     * or fails.
     */
    fun permissionsOk() {
        mSyncSettingsDataStore.getMobicalUser()
            .firstOrError()
            .subscribe(object : DisposableSingleObserver<MobicalUser>() {
                override fun onSuccess(mobicalUser: MobicalUser) {
                    if (mobicalUser.isLoggedIn()) {
                        // postValue is used here because the Single's callback is not guaranteed
                        // to arrive on the main thread.
                        mState.postValue(HIBERNATION_EXCLUSION_CHECK)
                    } else {
                        mState.postValue(COMPLETE)
                    }
                    dispose()
                }

                // On error mState is left unchanged, so the flow does not advance past its current
                // step.
                override fun onError(e: Throwable) {
                    dispose()
                }
            })
    }

    fun checkHibernation(context: Context) {
        mHibernationInteractor.execute(context, object : InteractorCallback<Boolean?> {
            override fun onProgress(progress: Int) { /* Not in use */ }

            override fun onSuccess(hibernationExclusionNeeded: Boolean?) {
                // A null result skips both the flag update and the event, so
                // mHibernationNotExcluded keeps its previous value, yet the flow still advances.
                hibernationExclusionNeeded?.let {
                    if (it) {
                        mHibernationNotExcluded = true
                        mEventTracker.trackEvent(
                            Events.of(EventType.APP_HIBERNATION_CHECK_NOT_EXCLUDED).build()
                        )
                    } else if (!it) {
                        mHibernationNotExcluded = false
                        mEventTracker.trackEvent(
                            Events.of(EventType.APP_HIBERNATION_CHECK_EXCLUDED).build()
                        )
                    }
                }
                mState.value = BATTERY_OPT_EXCLUSION_CHECK
            }

            override fun onFailure(errorMsg: String?) {
                // Even though we have an error - continue
                mState.value = COMPLETE
            }
        })
    }

    fun checkIgnoreBatteryOptimization() {
        try {
            mScope.launch {
                // The result is kept in a field so that onBeAHeroAccepted can decide without
                // checking again.
                mIgnoringBatteryOptimizations = mCheckIgnoreBatteryOptimizationInteractor.execute()
                // Example: if optimizations are ignored and hibernation is excluded, the result is
                // COMPLETE. On the first pass with either one missing, the result is
                // BE_A_HERO_REQUEST. After the hero prompt has been shown, a missing hibernation
                // exclusion takes precedence over the battery request.
                if (mIgnoringBatteryOptimizations && !mHibernationNotExcluded) {
                    mState.value = COMPLETE
                } else if (!mHasShownHero) {
                    mState.value = BE_A_HERO_REQUEST
                    mHasShownHero = true
                } else if (mHibernationNotExcluded) {
                    mState.value = HIBERNATION_EXCLUSION_REQUEST
                } else {
                    mState.value = BATTERY_OPT_EXCLUSION_REQUEST
                }
            }
        } catch (ex: Exception) {
            // Ignored
        }
    }

    fun onHibernationNotNow() {
        mState.value = COMPLETE
    }

    /**
     * Only marks the pending flag; onResume moves the state once the user returns from settings.
     */
    fun onHibernationSettingsOpened() {
        isPendingCompletion = true
    }

    fun onBatteryNotNow() {
        mState.value = COMPLETE
    }

    fun onBatteryOptSettingsOpened() {
        isPendingCompletion = true
    }

    fun onBeAHeroNotNow() {
        mState.value = COMPLETE
    }

    /**
     * Requests the hibernation exclusion first, then battery, using the flags from the latest
     * checks, and completes if both are already satisfied.
     */
    fun onBeAHeroAccepted() {
        if (mHibernationNotExcluded) {
            mState.value = HIBERNATION_EXCLUSION_REQUEST
        } else if (!mIgnoringBatteryOptimizations) {
            mState.value = BATTERY_OPT_EXCLUSION_REQUEST
        } else {
            mState.value = COMPLETE
        }
    }

    companion object {
        /**
         * Builds the ViewModel from the application's dependency component; checkNotNull throws
         * IllegalStateException if the extras lack the Application.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Get the Application object from extras
                val application = checkNotNull(extras[APPLICATION_KEY])
                // This unchecked cast to T assumes the requested modelClass is
                // StartupPermissionsViewModel.
                return StartupPermissionsViewModel(
                    (application as MainApplication).mainAppComponent.checkHibernationInteractor(),
                    application.mainAppComponent.checkIgnoreBatteryOptimizationInteractor(),
                    application.mainAppComponent.syncSettingsDataStore(),
                    application.mainAppComponent.eventTracker()
                ) as T
            }
        }
    }
}
