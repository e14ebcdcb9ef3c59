package se.melterel.contactsync.analytics;

/**
 * Hands tracked events to the dispatchers of their targets.
 */
public interface EventTracker {

    /**
     * There is one overload per event kind. A ScreenEvent is handled by the second overload.
     */
    void trackEvent(GenericEvent event);

    void trackEvent(ScreenEvent event);

    void flush();
}
