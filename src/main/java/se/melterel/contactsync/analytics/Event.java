package se.melterel.contactsync.analytics;

import java.util.List;

/**
 * Something to track, with the analytics services it goes to.
 */
public interface Event {

    /**
     * These are the analytics services an event can be routed to.
     */
    enum Target {
        FIREBASE,
        MIXPANEL,
        INSIDER,
        ADJUST,
        MAGNET
    }

    /**
     * An event goes only to the targets listed here.
     */
    List<Target> getTargets();
}
