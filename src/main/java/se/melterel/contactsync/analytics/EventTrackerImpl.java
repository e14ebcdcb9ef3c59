/*
 * Routes each event to the dispatchers registered per Event.Target. The map holds one dispatcher
 * per target, and a later addEventHandler for the same target replaces the earlier one. Targets
 * with no dispatcher are skipped without error. A target listed twice on an event dispatches it
 * twice. flush reaches every registered dispatcher.
 */
package se.melterel.contactsync.analytics;

import java.util.HashMap;

public class EventTrackerImpl implements EventTracker {

    private final HashMap<Event.Target, EventDispatcher> mEventDispatchers = new HashMap<>();

    public void addEventHandler(Event.Target target, EventDispatcher eventDispatcher) {
        mEventDispatchers.put(target, eventDispatcher);
    }

    @Override
    public void trackEvent(GenericEvent event) {
        for (Event.Target target : event.getTargets()) {
            EventDispatcher eventDispatcher = mEventDispatchers.get(target);
            if (eventDispatcher != null) {
                eventDispatcher.dispatchEvent(event);
            }
        }
    }

    @Override
    public void trackEvent(ScreenEvent event) {
        for (Event.Target target : event.getTargets()) {
            EventDispatcher eventDispatcher = mEventDispatchers.get(target);
            if (eventDispatcher != null) {
                eventDispatcher.dispatchEvent(event);
            }
        }
    }

    @Override
    public void flush() {
        for (EventDispatcher dispatcher : mEventDispatchers.values()) {
            dispatcher.flush();
        }
    }

}
