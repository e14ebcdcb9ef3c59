/*
 * Decides whether a contacts merge is pending for a user by comparing the hash the remote
 * repository reports with the last hash saved locally, and exposes the merge flow's progress as
 * LiveData. The expected order is mergeNeeded, then mergeClicked (saves the current server hash,
 * fetches the merge URL, sets RUNNING), then optionally mergeEntered, then mergeCompleted.
 * latestSavedHash is in-memory state written only by saveLocalHash, and mergeEntered and
 * mergeCompleted read it to choose an outcome. Uncaught coroutine failures go to handler, which
 * raises a GENERIC error and resets the state.
 */
package app.entity

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProvider.AndroidViewModelFactory.Companion.APPLICATION_KEY
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import app.KeepApplication
import app.repository.MergeRepository
import app.repository.MergeRepositoryLocal
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MergeViewModel(
    private val mMergeRepository: MergeRepository,
    private val mMergeRepositoryLocal: MergeRepositoryLocal
) : ViewModel() {
    enum class MergeState {
        NOT_STARTED,
        RUNNING,
        COMPLETED,
        COMPLETED_NO_CANDIDATES
    }
    private val _mergeNeeded = MutableLiveData<Boolean>(false)
    private val _mergeState = MutableLiveData<MergeState>(MergeState.NOT_STARTED)
    private val _mergeUrl = MutableLiveData<String?>(null)
    /**
     * Null until saveLocalHash runs in this ViewModel instance; it is not loaded from the local
     * repository.
     */
    private var latestSavedHash: String? = null

    /**
     * Only catches what escapes a launched block; it writes with setValue, so it relies on
     * viewModelScope running on the main thread.
     */
    private val handler = CoroutineExceptionHandler { _, exception ->
        _mergeError.value = MergeError.GENERIC
        Log.e(TAG, "Coroutine Exception: " + exception)
        _mergeState.value = MergeState.NOT_STARTED
    }

    /**
     * Starts an asynchronous check and returns the LiveData at once, so observers first see false
     * or the previous result.
     */
    fun mergeNeeded(userId: String) : LiveData<Boolean> {
        checkHashState(userId)
        return _mergeNeeded
    }

    fun checkHashState(userId: String) {
        viewModelScope.launch(handler) {
            try {
                val serverHash = mMergeRepository.getContactsMergeState(userId).getOrThrow()
                // An empty server hash is stored locally as NO_HASH, so a later mergeEntered can
                // report that there are no candidates.
                if (serverHashEmpty(serverHash)) { saveLocalHash(NO_HASH) }

                val localHash = mMergeRepositoryLocal.getHandledMergeHash()

                // A merge is needed whenever a non-empty server hash differs from the last one handled on
                // this device, including when nothing has been saved locally yet.
                _mergeNeeded.postValue(!serverHashEmpty(serverHash) && serverHash != localHash)
            } catch (e : Exception) {
                Log.e(TAG, "Failed to check contactmerge state")
            }
        }
    }

    private val _mergeError = MutableLiveData<MergeError?>(null)
    fun mergeError(): LiveData<MergeError?> {
        return _mergeError
    }

    enum class MergeError {
        GENERIC
    }

    fun errorDismissed() {
        _mergeError.value = null
    }

    private suspend fun saveLocalHash(hash: String) {
        mMergeRepositoryLocal.saveHandledMergeHash(hash)
        latestSavedHash = hash
    }

    private suspend fun updateHashes(userId: String) {
        try {
            val currentHash = mMergeRepository.getContactsMergeState(userId).getOrThrow()
            saveLocalHash(currentHash)
        } catch (e: Exception) {
            Log.e(TAG, "Failed to check contactmerge state")
        }
    }

    /**
     * Runs updateHashes in its own coroutine so that mergeClicked can set RUNNING without waiting
     * for the network call.
     */
    private fun updateHashesWithScope(userId: String) {
        viewModelScope.launch(handler) {
            try {
               updateHashes(userId)
            } catch (e: Exception) {
                Log.e(TAG, "Failed to check contactmerge state")
            }
        }
    }

    /**
     * Both "" and NO_HASH count as empty; any other string, such as "abc", returns false.
     */
    private fun serverHashEmpty(serverHash: String) : Boolean {
        return serverHash.isEmpty() || serverHash == NO_HASH
    }

    fun mergeUrl(): LiveData<String?> {
        return _mergeUrl
    }

    private fun refreshMergeUrl(userId: String) {
        // Clearing first means observers never see a URL from an earlier fetch; if the fetch fails
        // the value stays null.
        _mergeUrl.value = null
        viewModelScope.launch(handler) {
            val resp = mMergeRepository.getMobileMergeUrl(userId)

            resp.getOrNull()?.let { _mergeUrl.value = it }
        }
    }


    fun mergeState(): LiveData<MergeState> {
        return _mergeState
    }

    fun mergeEntered() {
        // A null hash does not match, so this has an effect only after a save of NO_HASH in this
        // instance.
        if (latestSavedHash != null && latestSavedHash == NO_HASH) {
            _mergeState.value = MergeState.COMPLETED_NO_CANDIDATES
        }
    }

    fun mergeCompleted(userId: String) {
        // Runs on the main thread because the result is written with setValue.
        viewModelScope.launch(Dispatchers.Main + handler) {
            val previousHash = latestSavedHash
            updateHashes(userId)

            // For example, if mergeClicked saved "abc" and the server now reports "def", the state
            // becomes COMPLETED. If updateHashes failed or the hash did not change, the state
            // becomes COMPLETED_NO_CANDIDATES.
            if (previousHash != latestSavedHash) {
                _mergeState.value = MergeState.COMPLETED
            } else {
                _mergeState.value = MergeState.COMPLETED_NO_CANDIDATES
            }
            _mergeNeeded.value = false
        }
    }

    fun resetMergeState() {
        _mergeState.value = MergeState.NOT_STARTED
    }

    fun mergeClicked(userId: String) {
        updateHashesWithScope(userId)
        refreshMergeUrl(userId)
        _mergeState.value = MergeState.RUNNING
    }

    companion object {
        private const val TAG = "MergeViewModel"
        private const val NO_HASH = "0"

        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                // Throws IllegalStateException if the creation extras carry no application, and
                // the cast fails unless it is a KeepApplication.
                val application = checkNotNull(extras[APPLICATION_KEY])
                val appComponent = (application as KeepApplication).appComponent
                return MergeViewModel(appComponent.mergeRepository(), appComponent.mergeRepositoryLocal()) as T
            }
        }
    }
}
