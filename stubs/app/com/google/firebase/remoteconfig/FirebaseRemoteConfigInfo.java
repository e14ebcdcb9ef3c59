// Stand-in for Remote Config's FirebaseRemoteConfigInfo (firebase-config is not served): only the
// member the app calls.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigInfo {

    private final FirebaseRemoteConfigSettings mConfigSettings;

    FirebaseRemoteConfigInfo(FirebaseRemoteConfigSettings configSettings) {
        mConfigSettings = configSettings;
    }

    public FirebaseRemoteConfigSettings getConfigSettings() {
        return mConfigSettings;
    }
}
