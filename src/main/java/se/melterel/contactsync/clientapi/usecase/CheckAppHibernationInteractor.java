package se.melterel.contactsync.clientapi.usecase;

import android.content.Context;

/**
 * Tells whether the system may hibernate the app when it goes unused.
 */
public interface CheckAppHibernationInteractor {
    /**
     * The answer arrives through the callback, not as a return value.
     */
    void execute(Context context, InteractorCallback<Boolean> callback);
}
