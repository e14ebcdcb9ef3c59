/*
 * Sends analytics events to Firebase Analytics. A generic event is logged under its name with an
 * "x_" prefix, carrying its data bundle. A screen event is logged as the standard screen-view
 * event with the screen name as its parameter. flush does nothing here.
 */
package se.melterel.contactsync.analytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

@SuppressWarnings("WeakerAccess")
public class EventDispatcherFirebase implements EventDispatcher {
    private static final String TAG = EventDispatcherFirebase.class.getSimpleName();

    private final FirebaseAnalytics mFirebaseAnalytics;

    public EventDispatcherFirebase(FirebaseAnalytics firebaseAnalytics) {
        mFirebaseAnalytics = firebaseAnalytics;
    }

    @Override
    public void dispatchEvent(GenericEvent event) {
        Log.d(TAG, "trackEvent(" + event.getEventName() + ")");

        // An event named "sync_success" is logged as "x_sync_success". A null data bundle logs the
        // event with no parameters.
        mFirebaseAnalytics.logEvent("x_" + event.getEventName(), event.getData());
    }

    @Override
    public void dispatchEvent(ScreenEvent screenEvent) {
        Log.d(TAG, "trackScreenEvent(" + screenEvent.getEventName() + ")");

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenEvent.getEventName());
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle);
    }

    @Override
    public void flush() {
        // no action
    }
}
