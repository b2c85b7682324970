// Stand-in for the settings of Firebase Remote Config, which no registry here serves.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    // Nothing in this project turns developer mode on.
    private boolean developerModeEnabled = false;

    public boolean isDeveloperModeEnabled() {
        return developerModeEnabled;
    }

    public static class Builder {

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
