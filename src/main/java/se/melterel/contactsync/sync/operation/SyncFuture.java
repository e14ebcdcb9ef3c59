/*
 * Future decorator that forwards every query, get and cancel to the executor's future, but first
 * runs the subclass hook onCancel once, when cancel(true) hits an unfinished task.
 */
package se.melterel.contactsync.sync.operation;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Abstract behavior of futures used by sync services.
 */
abstract class SyncFuture<T> implements Future<T> {

    private final Future<T> mWrappedFuture;
    /**
     * Stops repeated cancel(true) calls from running onCancel again; cancel(false) never runs the
     * hook.
     */
    private boolean mCancelled;

    public SyncFuture(Future<T> wrappedFuture) {
        mWrappedFuture = wrappedFuture;
    }

    abstract void onCancel();

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if (mayInterruptIfRunning && !isDone() && !mCancelled) {
            mCancelled = true;
            onCancel();
        }
        // The wrapped future is cancelled in every case, and its result is returned.
        return mWrappedFuture.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return mWrappedFuture.isCancelled();
    }

    @Override
    public boolean isDone() {
        return mWrappedFuture.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return mWrappedFuture.get();
    }

    @Override
    public T get(long duration, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return mWrappedFuture.get(duration, unit);
    }
}
