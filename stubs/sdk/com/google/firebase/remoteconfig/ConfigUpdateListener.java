// Stand-in for Firebase Remote Config ConfigUpdateListener (firebase-config is not served here).
package com.google.firebase.remoteconfig;

/**
 * Told about real-time config updates.
 */
public interface ConfigUpdateListener {

    void onUpdate(ConfigUpdate configUpdate);

    void onError(FirebaseRemoteConfigException error);
}
