package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's fetch state (the library is not served here).
 */
public interface FirebaseRemoteConfigInfo {
    /** When values were last fetched, or -1 when they never were. */
    long getFetchTimeMillis();
}
