package se.melterel.contactsync.domain

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import se.melterel.contactsync.clientapi.usecase.InteractorCallback

/**
 * Handles some of the threading for Kotlin coroutines
 */
open class KotlinExecutor {
    /**
     * Wraps a suspended coroutine with a Deferred that can be awaited later
     */
    suspend fun <T> executeAsync(block: suspend CoroutineScope.() -> T): Deferred<T> = coroutineScope {
        // The block runs on the IO dispatcher, so it may block on disk or network work without
        // stalling the caller's thread.
        async(Dispatchers.IO) {
            block()
        }
    }

    /**
     * Wraps a suspended coroutine in a Deferred and awaits it immediately
     */
    suspend fun <T> executeAsyncAwait(block: suspend CoroutineScope.() -> T): T = coroutineScope {
        executeAsync(block).await()
    }

    /**
     * Turns the async callbacks from interactors into resuming coroutines
     */
    suspend fun <T> awaitCallback(block: (InteractorCallback<T>) -> Unit): T = suspendCancellableCoroutine {
        // The continuation is resumed at most once, from whichever callback fires first.
        block(object : InteractorCallback<T> {
            override fun onSuccess(result: T) = it.resume(result)
            override fun onProgress(progress: Int) = TODO()
            // Only the error text reaches the caller, wrapped in a generic Exception.
            override fun onFailure(error: String) = it.resumeWithException(Exception(error))
        })
    }
}
