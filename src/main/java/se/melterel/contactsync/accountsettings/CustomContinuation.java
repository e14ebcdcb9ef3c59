/*
 * Receives the outcome of a Kotlin coroutine by acting as its Continuation, and forwards it to an
 * optional AsyncCallBack: whenComplete for a value, whenFailed for an exception. It runs with the
 * empty coroutine context.
 */
package se.melterel.contactsync.accountsettings;

import android.util.Log;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public class CustomContinuation<T> implements Continuation<T> {
    private static final String TAG = CustomContinuation.class.getSimpleName();
    private final AsyncCallBack<T> callBack;

    interface AsyncCallBack<T> {
        void whenComplete(T t);

        /**
         * The default failure handling only logs, so an implementer needs to override just
         * whenComplete.
         */
        default void whenFailed(Throwable t) {
            Log.w(TAG, "Async database operation failed due to: " + t.getMessage());
        }
    }

    CustomContinuation(AsyncCallBack<T> callBack) {
        this.callBack = callBack;
    }

    @Override
    public CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public void resumeWith(Object o) {
        // A failed Result arrives boxed as Result.Failure; any other object is the success value
        // itself, which is passed on cast to T.
        if (o instanceof Result.Failure) {
            Throwable cause = ((Result.Failure) o).exception;
            Log.w(TAG, "Failed async database operation due to: " + cause.getMessage());
            // A null callback is allowed, and the outcome is then only logged.
            if (callBack != null) {
                callBack.whenFailed(cause);
            }
        } else {
            Log.d(TAG, "Async database operation resulted in: " + o);
            if (callBack != null) {
                callBack.whenComplete((T) o);
            }
        }
    }
}
