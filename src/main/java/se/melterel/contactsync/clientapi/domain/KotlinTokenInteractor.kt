/*
 * Turns the callback-based token request into a single suspend call.
 */
package se.melterel.contactsync.clientapi.domain

import kotlinx.coroutines.suspendCancellableCoroutine
import se.melterel.contactsync.clientapi.usecase.TokenInteractor
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Suspending form of TokenInteractor: resumes with the access token, or throws when it fails.
 */
class KotlinTokenInteractor(private val mTokenInteractor: TokenInteractor) {

    /**
     * Suspends until TokenInteractor calls back. Exactly one callback may fire, because a second
     * resume on the same continuation throws IllegalStateException.
     */
    suspend fun getAccessToken(): String = suspendCancellableCoroutine {
        mTokenInteractor.getAccessToken(object : TokenInteractor.Callback<String> {
            override fun onSuccess(data: String) = it.resume(data)
            // Failure and unauthorized both raise a plain Exception and differ only in the
            // message.
            override fun onFailed() = it.resumeWithException(Exception("Failed to get access token"))
            override fun onUnAuthorized() = it.resumeWithException(Exception("Unauthorized"))
        })
    }
}
