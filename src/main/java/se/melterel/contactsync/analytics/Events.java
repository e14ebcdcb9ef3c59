package se.melterel.contactsync.analytics;

import android.os.Bundle;

/**
 * Entry point for building analytics events; the overloads of of() pick the builder type from the
 * enum passed in.
 */
public class Events {

    public static GenericEventBuilder of(EventType eventType) {
        return new GenericEvent.Builder(eventType);
    }

    public static ScreenEventBuilder of(ScreenEventType eventType) {
        return new ScreenEvent.Builder(eventType);
    }

    @SuppressWarnings("unused")
    public interface EventFactory<T extends Event> {
        /**
         * Replaces the event's default targets rather than adding to them.
         */
        EventFactory<T> target(Event.Target... targets);

        T build();
    }

    public interface GenericEventBuilder extends EventFactory<GenericEvent> {

        /**
         * Appends a "_", followed by each parameter to the event name for use in tracking.
         *
         * @param suffixes the additional parameters for the event name
         */
        GenericEventBuilder suffix(String... suffixes);

        /**
         * Sets data to be sent with the event to the analytics engines.
         */
        GenericEventBuilder data(Bundle data);

        /**
         * Sets the event id used by Adjust for the event.
         *
         * @param adjustEventId the event id provided by Adjust.
         */
        GenericEventBuilder adjustEventId(String adjustEventId);

        /**
         * Adds a property to the Custom event used by Magnet.
         *
         * @param property name of the property used by Magnet.
         * @param value    value of the property for this event.
         */
        GenericEventBuilder addMagnetProperty(MagnetEventProperty property, String value);
    }

    public interface ScreenEventBuilder extends EventFactory<ScreenEvent> {
        /**
         * Overrides the screen name of the event.
         */
        ScreenEventBuilder eventName(String eventName);
    }

    /**
     * Shared length limit for parameter values sent with events; this class itself enforces
     * nothing.
     */
    public final static int PARAMETER_LENGTH_LIMIT = 80;

    // Results
    public static final String SUCCESS = "success";
    public static final String FAIL = "fail";

}
