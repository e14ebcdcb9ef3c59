package testing

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CompletionException

/**
 * Waits until [condition] holds, running the main looper meanwhile (workers start on it; the app's
 * DataStore and WorkManager's own threads do the rest).
 */
fun awaitMain(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        // The condition is tested before any wait, so one that already holds returns at once; on
        // timeout this throws IllegalStateException.
        check(System.currentTimeMillis() < end) { "not reached within $timeoutMillis ms" }
        shadowOf(Looper.getMainLooper()).idle()
        // The sleep gives other threads time to make progress between polls.
        Thread.sleep(10)
    }
}

/** The app's unique work of this name, once [reached] holds for it (by default: it has finished). */
fun uniqueWork(name: String, reached: (WorkInfo) -> Boolean = { it.state.isFinished }): WorkInfo {
    val workManager = WorkManager.getInstance(ApplicationProvider.getApplicationContext())
    var info: WorkInfo? = null
    // The latest work of the name; while there is none, the wait goes on.
    awaitMain { info = workManager.getWorkInfosForUniqueWork(name).get().lastOrNull(); info?.let(reached) == true }
    return info!!
}

/** Runs [block] on another thread, as the app's jobs use the sync database, and gives back its result or failure. */
fun <T> offMain(block: () -> T): T =
    try { CompletableFuture.supplyAsync(block).join() } catch (e: CompletionException) { throw e.cause!! }
