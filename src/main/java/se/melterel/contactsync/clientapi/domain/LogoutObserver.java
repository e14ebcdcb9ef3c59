/*
 * Base class for screens reacting to logout. Before logout it turns auto sync off, and on logout
 * it picks a response from the lifecycle state supplied through setLifecycle. Subclasses supply
 * the four UI and tracking actions it calls.
 */
package se.melterel.contactsync.clientapi.domain;

import androidx.lifecycle.Lifecycle;

import se.melterel.contactsync.clientapi.view.LogoutView;
import se.melterel.contactsync.usecase.UpdateAutoSyncInteractor;

public abstract  class LogoutObserver implements LogoutView {

    /**
     * Null until setLifecycle is called; while it is null, showLogout neither asks to reverify nor
     * closes activities.
     */
    private Lifecycle mLifecycle;
    private final UpdateAutoSyncInteractor mUpdateAutoSyncInteractor;

    public LogoutObserver(UpdateAutoSyncInteractor updateAutoSyncInteractor) {
        mUpdateAutoSyncInteractor = updateAutoSyncInteractor;
    }

    public void setLifecycle(Lifecycle lifecycle) {
        this.mLifecycle = lifecycle;
    }

    @Override
    public void showBeforeLogout(boolean userInitiated) {
        mUpdateAutoSyncInteractor.execute(false);
    }

    @Override
    public void showLogout(boolean userInitiated) {
        // RESUMED is tested first because it also satisfies CREATED: a foreground screen asks to
        // reverify the password, while a created but not resumed one closes its activities.
        if(mLifecycle!=null && mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
            showReverifyPassword();
        } else if(mLifecycle!=null && mLifecycle.getCurrentState().isAtLeast(Lifecycle.State.CREATED)){
            closeActivities();
        }
        // Only logouts the user did not start raise the auth-needed notification; the tracking
        // call below runs for both kinds.
        if(!userInitiated) {
            notifyAuthNeeded();
        }
        trackAuthNeeded();
    }

    public abstract void showReverifyPassword();

    public abstract void trackAuthNeeded();

    public abstract void notifyAuthNeeded();

    public abstract void closeActivities();
}
