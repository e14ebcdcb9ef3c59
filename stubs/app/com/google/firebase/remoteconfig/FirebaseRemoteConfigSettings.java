// Stand-in for Remote Config's FirebaseRemoteConfigSettings (firebase-config is not served): only
// the member the app calls, with Remote Config's default interval of 12 hours.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    private static final long DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS = 12 * 60 * 60;

    public long getMinimumFetchIntervalInSeconds() {
        // Always 12 hours here; Remote Config answers the interval its settings were built with.
        return DEFAULT_MINIMUM_FETCH_INTERVAL_IN_SECONDS;
    }
}
