// Stand-in for androidx.datastore:datastore-preferences-rxjava3, which the registry does not
// serve: only the members the app calls, handing on to the served datastore-preferences.
package androidx.datastore.preferences.rxjava3

import android.content.Context
import androidx.datastore.core.DataMigration
import androidx.datastore.core.okio.OkioStorage
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.preferencesDataStoreFile
import androidx.datastore.rxjava3.RxDataStore
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.rx3.asCoroutineDispatcher
import okio.FileSystem
import okio.Path.Companion.toPath

/**
 * Builds a preferences DataStore kept in files/datastore/<name>.preferences_pb, run on the RxJava
 * io scheduler. Its file is replaced by one atomic rename (okio), so a read that comes during a write
 * finds the old or the new file, never none.
 */
class RxPreferenceDataStoreBuilder(private val context: Context, private val name: String) {
    private val migrations = mutableListOf<DataMigration<Preferences>>()

    fun addDataMigration(migration: DataMigration<Preferences>): RxPreferenceDataStoreBuilder {
        migrations.add(migration)
        return this
    }

    fun build(): RxDataStore<Preferences> {
        val scope = CoroutineScope(Schedulers.io().asCoroutineDispatcher() + SupervisorJob())
        val storage = OkioStorage(FileSystem.SYSTEM, PreferencesSerializer) {
            context.applicationContext.preferencesDataStoreFile(name).absolutePath.toPath()
        }
        val dataStore = PreferenceDataStoreFactory.create(storage, migrations = migrations, scope = scope)
        return RxDataStore(dataStore, scope)
    }
}
