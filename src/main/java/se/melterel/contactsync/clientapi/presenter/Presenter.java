/*
 * Common presenter contract whose single method, destroy, the presenters here implement to drop
 * their view reference.
 */
package se.melterel.contactsync.clientapi.presenter;

public interface Presenter {

    void destroy();
}
