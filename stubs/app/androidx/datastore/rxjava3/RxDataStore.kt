// Stand-in for androidx.datastore:datastore-rxjava3, which the registry does not serve: only the
// members the app calls, handing on to the served DataStore (datastore-preferences) through
// kotlinx-coroutines-rx3.
package androidx.datastore.rxjava3

import androidx.datastore.core.DataStore
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.rx3.asFlowable
import kotlinx.coroutines.rx3.asSingle
import kotlinx.coroutines.rx3.await

/**
 * A DataStore read as a Flowable and updated through Singles.
 */
class RxDataStore<T : Any> internal constructor(
    private val delegate: DataStore<T>,
    private val scope: CoroutineScope
) {
    /** The stored data, and each later change of it. */
    fun data(): Flowable<T> = delegate.data.asFlowable(scope.coroutineContext.minusKey(Job))

    /**
     * Starts the update at once, whether or not the result is subscribed to; the Single gives the
     * data as stored after the transform.
     */
    fun updateDataAsync(transform: Function<T, Single<T>>): Single<T> =
        scope.async { delegate.updateData { transform.apply(it).await() } }
            .asSingle(scope.coroutineContext.minusKey(Job))
}
