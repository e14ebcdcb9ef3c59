/*
 * Backs a sync screen by running a sync through an interactor and exposing running state,
 * progress, error text, last sync summary and the auto-sync setting as LiveData. Init reads the
 * last summary and auto-sync flag from the data store with Rx, on the IO scheduler, and delivers
 * them on the main thread. syncClicked marks syncing, then the interactor callback clears that
 * flag on success or failure and forwards progress. Rx subscriptions are collected in one
 * composite that onCleared clears.
 */
package app.entity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import app.KeepApplication
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import se.melterel.contactsync.accountsettings.LastSyncSummary
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore
import se.melterel.contactsync.clientapi.usecase.InteractorCallback
import se.melterel.contactsync.clientapi.usecase.SyncInteractor

class SyncViewModel(
    private val mSyncInteractor: SyncInteractor,
    private val mDataStore: SyncSettingsDataStore
) : ViewModel() {
    private val disposables = CompositeDisposable()

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                // checkNotNull throws IllegalStateException without an Application in the extras,
                // and the cast needs KeepApplication.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val appComponent = (application as KeepApplication).appComponent
                return SyncViewModel(
                    appComponent.syncInteractorAnimated(),
                    appComponent.syncSettingsDataStore()
                ) as T
            }
        }
    }

    private val _isSyncing = MutableLiveData(false)
    /**
     * Never reset on a new sync or on success, so an earlier error text stays until another
     * failure replaces it.
     */
    private val _errorMessage = MutableLiveData<String?>(null)
    /**
     * Not reset when a sync starts, so it shows the last reported value until the first
     * onProgress.
     */
    private val _progress = MutableLiveData(0)
    /**
     * Stays null if the summary read fails, as its error handler does nothing.
     */
    private val _syncResult = MutableLiveData<LastSyncSummary?>(null)
    private val _syncAutoSettingOn = MutableLiveData(false)

    init {
        fetchLastSync()
        getAutoSyncSetting()
    }

    /**
     * The getters hand out the mutable holders typed as LiveData, so callers cannot set values.
     */
    fun syncResult() : LiveData<LastSyncSummary?> {
        return _syncResult
    }

    fun progress() : LiveData<Int> {
        return _progress
    }
    fun isSyncing() : LiveData<Boolean> {
        return _isSyncing
    }

    fun errorMessage() : LiveData<String?> {
        return _errorMessage
    }

    fun isAutoSyncSettingOn() : LiveData<Boolean> {
        return _syncAutoSettingOn
    }

    fun syncClicked() {
        // Set before execute so the flag is already true even if the interactor reports back
        // synchronously; the callbacks set value directly and so must run on the main thread.
        _isSyncing.value = true
        mSyncInteractor.execute(object : InteractorCallback<Void> {
            override fun onSuccess(data: Void?) {
                _isSyncing.value = false
            }

            override fun onFailure(errorMsg: String?) {
                _errorMessage.value = errorMsg
                _isSyncing.value = false
            }

            override fun onProgress(progress: Int) {
                _progress.value = progress
            }

        })
    }

    private fun fetchLastSync() {
        disposables.add(mDataStore.getLastSyncSummary()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Only the summary read at init is shown; a finished sync does not refresh it
                    // here.
                    _syncResult.value = it
                },
                {
                }
            )
        )
    }

    private fun getAutoSyncSetting() {
        disposables.add(mDataStore.getAutoSync()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // An error leaves the setting at its default of false.
                    _syncAutoSettingOn.value = it
                },
                {
                }
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes both data store subscriptions.
        disposables.clear()
    }
}
