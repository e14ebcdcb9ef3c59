/*
 * Contract for one analytics backend: it takes generic and screen events and can flush pending
 * work.
 */
package se.melterel.contactsync.analytics;

public interface EventDispatcher {
    void dispatchEvent(GenericEvent event);

    void dispatchEvent(ScreenEvent screenEvent);

    void flush();
}
