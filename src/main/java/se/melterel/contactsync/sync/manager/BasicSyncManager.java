/*
 * Runs sync operations one at a time on a single background thread and tracks the queued or
 * running ones in a map keyed by identifier. onSync builds an operation through the factory, then
 * either folds it into a matching pending operation or submits it wrapped so a partial wake lock
 * is held from queuing until it ends. An exit hook removes the operation from the map again.
 * onBlockingSync waits for the result, and a caller interrupted after the limit marks its
 * operation disconnected, which stop and suspend then leave running. The map, the set and
 * submission share the manager's own monitor.
 */
package se.melterel.contactsync.sync.manager;

import android.os.PowerManager;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import se.melterel.contactsync.log.Log;
import se.melterel.contactsync.sync.listener.AbstractISyncCallbackList;
import se.melterel.contactsync.sync.listener.BasicCallbackList;
import se.melterel.contactsync.sync.operation.Identifier;
import se.melterel.contactsync.sync.operation.SyncOperation;

public class BasicSyncManager {
    private static final String TAG = "SYNCML/MANAGER";
    private static final String MANAGER_WAKE_LOCK = "Manager.mWakeLock";
    private final SyncOperationFactory mSyncOperationFactory;
    /**
     * Insertion-ordered, so the service fallback in findMatchingOperation picks the earliest added
     * entry. An entry stays until its exit hook runs or a stop or suspend clears the map.
     */
    private final HashMap<Identifier, SyncOperation> mSyncOperationsMap = new LinkedHashMap<>();
    /**
     * Identifiers whose blocking caller stopped waiting after the interrupt limit; stop and
     * suspend let these operations run on instead of cancelling them.
     */
    private final HashSet<Identifier> mDisconnectedOperationsSet = new HashSet<>();
    /**
     * Starts true and is cleared once by onDestroy; after that nothing new is submitted and stop,
     * suspend and sync calls do nothing.
     */
    private final AtomicBoolean mRunning = new AtomicBoolean(true);
    /**
     * A single worker thread, so operations run strictly one after another in submission order.
     */
    private final ExecutorService mExecutorService = Executors
            .newSingleThreadExecutor(new BackgroundThreadFactory());
    private final Runnable mExecutorDeath = new ExecutorDeath(mExecutorService);
    private final AbstractISyncCallbackList mCallbackList = new BasicCallbackList();
    private final PowerManager.WakeLock mWakeLock;


    public BasicSyncManager(final SyncOperationFactory syncOperationFactory, PowerManager powerManager) {
        mSyncOperationFactory = syncOperationFactory;
        mWakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, MANAGER_WAKE_LOCK);
        // Reference counting lets every WrappedRunnable take its own hold, so the lock stays held
        // while any queued or running task still has one.
        mWakeLock.setReferenceCounted(true);
    }

    public final AbstractISyncCallbackList getCallbackList() {
        return mCallbackList;
    }

    public final boolean isRunning() {
        return mRunning.get();
    }

    /**
     * Starts or joins a sync and waits for it. Returns true only when the operation ends normally;
     * cancellation, failure or no operation give false. Example with interruptLimit 5000: an
     * interrupt 2000 ms into a wait cancels the sync and returns false, while one after 8000 ms
     * marks the operation disconnected and waits again. Long.MAX_VALUE makes every interrupt
     * cancel.
     */
    public boolean onBlockingSync(final long interruptLimit, final boolean isManualSync) throws InterruptedException {
        final SyncOperation syncOperation;
        final Future<?> future;
        // Sync and future lookup share one lock hold, so the operation cannot be removed or
        // replaced between them.
        synchronized (this) {
            syncOperation = onSync(isManualSync);
            future = (syncOperation != null) ? syncOperation.getFuture() : null;
        }
        boolean returnValue = false;
        if (future != null) {
            boolean interrupted;
            do {
                // Taken per wait, so after a repeated get the limit counts from the start of the
                // new wait.
                final long started = SystemClock.elapsedRealtime();
                interrupted = false;
                try {
                    future.get();
                    returnValue = true;
                } catch (final InterruptedException ignore) {
                    final long now = SystemClock.elapsedRealtime();
                    final long diff = now - started;
                    final boolean cancelAllowed = diff < interruptLimit;
                    Log.info(TAG, "Caller interrupted blocking sync, started at=" + started +
                            "ms, interrupted at=" + now + "ms, diff=" + diff + "ms, interrupt limit="
                            + interruptLimit + "ms, cancel allowed=" + cancelAllowed);
                    if ((interruptLimit == Long.MAX_VALUE) || (diff < interruptLimit)) {
                        Log.debug(TAG, "Caller interrupted, cancelling sync operation.");
                        future.cancel(true);
                    } else {
                        Log.debug(TAG, "Caller interrupted, ignoring cancel request and " +
                                "calling Future#get() again for sync operation.");
                        synchronized (this) {
                            final Identifier identifier = syncOperation.getIdentifier();
                            // Marks the operation only if the map still holds this exact instance;
                            // once it has exited or been replaced, its identifier must not be
                            // flagged.
                            if (mSyncOperationsMap.get(identifier) == syncOperation) {
                                mDisconnectedOperationsSet.add(identifier);
                            }
                        }
                        interrupted = true;
                    }
                } catch (final CancellationException | ExecutionException ignore) {
                }
            } while (interrupted);
        }
        return returnValue;
    }

    /**
     * Cancels syncs first, then, on the first call only, queues the optional runnable and the
     * executor shutdown behind all work already queued, so both run after it on the worker thread.
     * Later calls do nothing, since onStopSyncs also checks isRunning.
     */
    public void onDestroy(final Runnable runnable) {
        onStopSyncs();
        if (mRunning.getAndSet(false)) {
            Log.debug(TAG, "onDestroy(..), " + getClass().getSimpleName() + " is destroying itself");
            synchronized (this) {
                if (runnable != null) {
                    mExecutorService.execute(new WrappedRunnable(runnable, this, mWakeLock));
                }
                mExecutorService.execute(new WrappedRunnable(mExecutorDeath, this, mWakeLock));
            }
        }
    }

    /**
     * Suspends every unfinished operation and cancels it with interruption, except disconnected
     * ones, which keep running. The map is cleared either way; the exit hooks remove by key and
     * value, so they leave later entries alone.
     */
    public void onStopSyncs() {
        synchronized (this) {
            if (isRunning()) {
                for (final Map.Entry<Identifier, SyncOperation> e : mSyncOperationsMap.entrySet()) {
                    final Identifier identifier = e.getKey();
                    final SyncOperation syncOperation = e.getValue();
                    final Future<?> future = syncOperation.getFuture();
                    if ((future != null) && (future.isDone() == false)) {
                        syncOperation.onSuspend();
                        if (mDisconnectedOperationsSet.contains(identifier) == false) {
                            future.cancel(true);
                            continue;
                        }
                        Log.info(TAG, "Sync operation on is in a disconnected state, the " +
                                "manager must wait for this operation to complete.");
                    }
                }
                mSyncOperationsMap.clear();
            }
        }
    }

    /**
     * Same as onStopSyncs, but cancel(false) does not interrupt a task already running; it only
     * keeps queued tasks from starting and marks the future cancelled.
     */
    public void onSuspendSyncs() {
        synchronized (this) {
            if (isRunning()) {
                for (final Map.Entry<Identifier, SyncOperation> e : mSyncOperationsMap.entrySet()) {
                    final Identifier identifier = e.getKey();
                    final SyncOperation syncOperation = e.getValue();
                    final Future<?> future = syncOperation.getFuture();
                    if ((future != null) && (future.isDone() == false)) {
                        syncOperation.onSuspend();
                        if (mDisconnectedOperationsSet.contains(identifier) == false) {
                            future.cancel(false);
                            continue;
                        }
                        Log.info(TAG, "Sync operation on is in a disconnected state, the " +
                                "manager must wait for this operation to complete.");
                    }
                }
                mSyncOperationsMap.clear();
            }
        }
    }

    /**
     * Returns the operation that will carry this request: a pending matching one when its
     * identifier's join accepts the new operation, otherwise the new one after submission. Returns
     * null once the manager is stopped.
     */
    public SyncOperation onSync(final boolean isManualSync) {
        synchronized (this) {
            if (isRunning()) {
                final SyncOperation newSyncOperation = mSyncOperationFactory.newSyncOperation(isManualSync, getCallbackList());
                final Identifier identifier = newSyncOperation.getIdentifier();
                final SyncOperation oldSyncOperation = findMatchingOperation(identifier);
                // Inserted when nothing matches or join refuses; a successful join folds the new
                // request into the pending operation, and the new one is never submitted.
                final boolean operationInserted = ((oldSyncOperation == null) ||
                        (oldSyncOperation.getIdentifier().join(oldSyncOperation, newSyncOperation) == false));
                SyncOperation syncOperation = operationInserted ? newSyncOperation : oldSyncOperation;

                if (operationInserted) {
                    // The exit hook locks on this manager, so it cannot run before the put below
                    // even if the worker finishes first, because this whole block holds that lock.
                    syncOperation.setOnExit(new RemoveOnExit<>(identifier, syncOperation, this,
                            mSyncOperationsMap, mDisconnectedOperationsSet));
                    final Future<?> future = onSyncOperation(syncOperation);
                    if (future != null) {
                        // Replaces any entry with an equal identifier; the replaced operation's
                        // hook then leaves this entry alone because it removes by key and value.
                        mSyncOperationsMap.put(identifier, syncOperation);
                    } else {
                        // Submission was refused because the manager stopped, so the caller gets
                        // null.
                        syncOperation = null;
                    }
                }
                return syncOperation;
            }
            return null;
        }
    }

    /**
     * Looks up the exact identifier first, then the first entry in insertion order whose
     * identifier is for the same service; null when neither exists.
     */
    private SyncOperation findMatchingOperation(final Identifier identifier) {
        SyncOperation oldSyncOperation = null;
        if (mSyncOperationsMap.containsKey(identifier)) {
            oldSyncOperation = mSyncOperationsMap.get(identifier);
        } else {
            // No exact match, fall back to an operation for the same service
            for (Iterator<Map.Entry<Identifier, SyncOperation>> it = mSyncOperationsMap.entrySet().iterator();
                 (oldSyncOperation == null) && it.hasNext(); ) {
                final Map.Entry<Identifier, SyncOperation> f = it.next();
                if (f.getKey().isSameService(identifier)) {
                    oldSyncOperation = f.getValue();
                }
            }
        }
        return oldSyncOperation;
    }

    /**
     * The running check and the submit share the manager lock, so a submit that passes the check
     * is queued ahead of the shutdown task that onDestroy queues under the same lock. The future,
     * or null when stopped, is stored on the operation.
     */
    private Future<?> onSyncOperation(final SyncOperation syncOperation) {
        Future<?> future = null;
        synchronized (BasicSyncManager.this) {
            if (mRunning.get()) {
                future = mExecutorService.submit(new WrappedRunnable(syncOperation, this, mWakeLock));
            }
        }
        syncOperation.setFuture(future);
        return future;
    }

    /**
     * Runs as the last queued task on the worker thread and calls shutdownNow, stopping the
     * executor from inside once earlier tasks are done.
     */
    private static class ExecutorDeath implements Runnable {
        private final ExecutorService mExecutorService;

        public ExecutorDeath(final ExecutorService executorService) {
            mExecutorService = executorService;
        }

        @Override
        public void run() {
            if (mExecutorService.isShutdown() == false) {
                mExecutorService.shutdownNow();
            }
        }
    }

    /**
     * Removes one key from both the map and the set under the given lock; the map entry only while
     * it still holds this operation, as a queued operation with an equal identifier replaces it.
     */
    private static class RemoveOnExit<KeyType> implements Runnable {
        private final KeyType mKey;
        private final Object mValue;
        private final Map<KeyType, ?> mMap;
        private final Set<KeyType> mSet;
        private final Object mLock;

        public RemoveOnExit(final KeyType key, final Object value, final Object lock, final Map<KeyType, ?> map,
                            final Set<KeyType> set) {
            mKey = key;
            mValue = value;
            mLock = lock;
            mMap = map;
            mSet = set;
        }

        @Override
        public void run() {
            synchronized (mLock) {
                mMap.remove(mKey, mValue);
                mSet.remove(mKey);
            }
        }
    }

    /**
     * Takes a wake-lock hold at construction, so the device stays awake from queuing rather than
     * only from start, and releases one hold when the task ends, even if it throws. Each hold also
     * expires by itself after 45 minutes.
     */
    private static class WrappedRunnable implements Runnable {
        private final Runnable mRunnable;
        private final Object mThreadLock;
        private final PowerManager.WakeLock mWakeLock;

        public WrappedRunnable(final Runnable runnable, final Object threadLock,
                               final PowerManager.WakeLock wakeLock) {
            mRunnable = runnable;
            mThreadLock = threadLock;
            mWakeLock = wakeLock;

            mWakeLock.acquire(TimeUnit.MINUTES.toMillis(45));
        }

        @Override
        public void run() {
            try {
               if (mRunnable != null) {
                    mRunnable.run();
                }
            } finally {
                // Releases under the manager lock and only while some hold remains, since a
                // reference-counted wake lock rejects a release with nothing held, as after timed
                // holds have expired.
                synchronized (mThreadLock) {
                    if (mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                }
            }
        }
    }
}
