package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config's value (the library is not served here).
 */
public interface FirebaseRemoteConfigValue {
    long asLong();

    double asDouble();

    String asString();

    byte[] asByteArray();

    boolean asBoolean();

    int getSource();
}
