/*
 * Reports through the callback whether the unused-app restriction status is API_30_BACKPORT,
 * API_30 or API_31. It reads that status from PackageManagerCompat's future. The result only ever
 * comes through onSuccess, and it comes on the main executor.
 */
package se.melterel.contactsync.clientapi.usecase

import android.content.Context
import androidx.core.content.ContextCompat
import androidx.core.content.PackageManagerCompat
import androidx.core.content.UnusedAppRestrictionsConstants.API_30
import androidx.core.content.UnusedAppRestrictionsConstants.API_30_BACKPORT
import androidx.core.content.UnusedAppRestrictionsConstants.API_31

class CheckAppHibernationInteractorImpl : CheckAppHibernationInteractor {
    override fun execute(
        context: Context,
        callback: InteractorCallback<Boolean>
    ) {

        val future = PackageManagerCompat.getUnusedAppRestrictionsStatus(context)
        // The listener runs only once the future has completed, so future.get() returns at once
        // instead of blocking the main thread.
        future.addListener(
            { val result = future.get(); onResult(result, callback) },
            ContextCompat.getMainExecutor(context)
        )
    }

    /**
     * Any status other than API_30_BACKPORT, API_30 or API_31 yields false rather than an error.
     */
    fun onResult(appRestrictionsStatus: Int, callback: InteractorCallback<Boolean>) {
        // These statuses report the unused-app restrictions as enabled
        if (appRestrictionsStatus == API_30_BACKPORT || appRestrictionsStatus == API_30 || appRestrictionsStatus == API_31) {
            callback.onSuccess(true)
        } else {
            callback.onSuccess(false)
        }
    }
}
