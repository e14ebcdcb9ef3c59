/*
 * Backs a settings screen by exposing the Wi-Fi-only sync preference and a profile image as
 * LiveData. Construction starts an Rx read of the preference from the data store; toggling writes
 * straight back to the store. The profile image comes from the repository as base64 inside a
 * viewModelScope coroutine and is decoded to a bitmap. Uploading turns a picked Uri into base64,
 * sends it, and shows the same image only once the upload succeeds. Rx subscriptions live in one
 * composite that onCleared clears, and the coroutines end with viewModelScope.
 */
package app.entity

import android.net.Uri
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.KeepApplication
import app.domain.ProfileDataDomainConverter
import app.repository.ProfileRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.launch
import se.melterel.contactsync.accountsettings.SyncSettingsDataStore

class SettingsViewModel(
    private val dataStore: SyncSettingsDataStore,
    private val mProfileRepository: ProfileRepository,
    private val mProfileDataDomainConverter: ProfileDataDomainConverter
) : ViewModel() {
    /**
     * Set only after a load coroutine finishes, even when no image came back, so later
     * profileImage calls skip the repository.
     */
    private var profileImageLoaded = false
    /**
     * Starts true, so observers see Wi-Fi-only until the data store's first value arrives, or for
     * good if the read fails.
     */
    private val _syncOnlyWifi  = MutableLiveData(true)
    private val disposables = CompositeDisposable()

    companion object {
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(
                modelClass: Class<T>,
                extras: CreationExtras
            ): T {
                // checkNotNull throws IllegalStateException when the extras carry no Application,
                // and the cast needs the Application to be KeepApplication.
                val application = checkNotNull(extras[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY])
                val appComponent = (application as KeepApplication).appComponent
                // The unchecked cast to T assumes the caller asked for SettingsViewModel.
                return SettingsViewModel(
                    appComponent.syncSettingsDataStore(),
                    appComponent.profileRepository(),
                    appComponent.profileDataDomainConverter()
                ) as T
            }
        }
    }

    init {
        loadSyncOnWifiSetting()
    }

    private fun loadSyncOnWifiSetting() {
        // Reads on the IO scheduler and delivers on the main thread, because LiveData.value may
        // only be set there; errors are swallowed and keep the default.
        disposables.add(dataStore.getSyncOnlyOnWiFi()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    _syncOnlyWifi.value = it
                },
                {
                }
            )
        )
    }

    private val _profileImage  = MutableLiveData<ImageBitmap?>(null)

    fun profileImage(userId: String) : LiveData<ImageBitmap?> {
        if(!profileImageLoaded)
            loadProfileImage(userId, _profileImage)

        // Each call wraps the shared LiveData anew, and repeated equal bitmaps are not re-sent to
        // observers.
        return _profileImage.distinctUntilChanged()
    }

    fun isSyncOnWifiOnly() : LiveData<Boolean> {
        return _syncOnlyWifi.distinctUntilChanged()
    }

    fun syncOnWifiClicked(syncOnlyOnWifi : Boolean) {
        // Only writes to the store; _syncOnlyWifi is not touched here.
        dataStore.setSyncOnlyOnWiFi(syncOnlyOnWifi)
    }

    private fun loadProfileImage(userId: String,
                                 bitmapLiveDate: MutableLiveData<ImageBitmap?>) {
        viewModelScope.launch {
            // getOrNull turns a failed Result into null, so a failed load leaves the image null.
            val base64Image = mProfileRepository.loadProfileImage(userId).getOrNull()
            if(base64Image != null) {
                // viewModelScope runs on the main dispatcher, so setting value directly is
                // allowed.
                bitmapLiveDate.value = mProfileDataDomainConverter.base64toBitmap(base64Image).asImageBitmap()
            }

            profileImageLoaded = true
        }
    }

    fun uploadImage(userId: String, photoUri: Uri) {
        viewModelScope.launch {
            try {
                val imageString = mProfileDataDomainConverter.photoUriToBase64(photoUri)
                // getOrThrow throws on a failed Result, jumping to the catch before the shown
                // image changes.
                mProfileRepository.uploadPhoto(userId, imageString).getOrThrow()
                _profileImage.value = mProfileDataDomainConverter.base64toBitmap(imageString).asImageBitmap()
            } catch (e: Exception) {
                // upload failures are ignored
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the preference subscription so it cannot write into a cleared ViewModel.
        disposables.clear()
    }
}
