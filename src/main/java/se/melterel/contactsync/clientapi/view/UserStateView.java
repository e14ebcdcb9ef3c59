package se.melterel.contactsync.clientapi.view;

import se.melterel.contactsync.entity.UserState;

/**
 * Receives the user state once it is collected.
 */
public interface UserStateView {
    /**
     * Called with the collected user state.
     */
    void showUserState(UserState userState);
}
