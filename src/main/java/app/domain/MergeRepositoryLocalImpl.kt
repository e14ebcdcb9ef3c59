package app.domain

import app.repository.MergeRepositoryLocal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import se.melterel.contactsync.clientapi.domain.string
import se.melterel.contactsync.clientapi.repository.SettingsStorage

class MergeRepositoryLocalImpl(mSettingsStorage: SettingsStorage) : MergeRepositoryLocal {

    /**
     * Backed by SettingsStorage, so the hash persists across restarts. It defaults to the empty
     * string when nothing has been saved.
     */
    var _mergeHash: String by mSettingsStorage.string("", MERGE_CONTACTS_HASH_SETTING)

    /**
     * Helper function to read saved merge contacts hash. Returns empty string if no hash is saved.
     */
    override suspend fun getHandledMergeHash(): String = withContext(Dispatchers.IO) {
        _mergeHash
    }

    /**
     * Helper function to write merge contacts hash to persistent storage
     */
    override suspend fun saveHandledMergeHash(hash: String) {
        withContext(Dispatchers.IO) {
            _mergeHash = hash
        }
    }

    companion object {
        private const val MERGE_CONTACTS_HASH_SETTING = "merge_contacts_hash_setting"
    }
}
