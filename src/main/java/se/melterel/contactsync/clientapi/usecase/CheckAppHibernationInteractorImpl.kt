package se.melterel.contactsync.clientapi.usecase

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.content.PackageManagerCompat

class CheckAppHibernationInteractorImpl : CheckAppHibernationInteractor {
    override fun execute(
        context: Context,
        callback: InteractorCallback<Boolean>
    ) {

        // The status is computed asynchronously. The listener runs on the main executor, so the
        // callback is delivered on the main thread.
        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(context)
        future.addListener(
            { val result = future.get(); onResult(result, callback) },
            ContextCompat.getMainExecutor(context)
        )
    }

    /**
     * Any status other than 3, 4 or 5 yields false rather than an error.
     */
    fun onResult(appRestrictionsStatus: Int, callback: InteractorCallback<Boolean>) {
        // Statuses 3, 4 and 5 report the unused-app restrictions as enabled
        if (appRestrictionsStatus == 3 || appRestrictionsStatus == 4 || appRestrictionsStatus == 5) {
            callback.onSuccess(true)
        } else {
            callback.onSuccess(false)
        }
    }
}
