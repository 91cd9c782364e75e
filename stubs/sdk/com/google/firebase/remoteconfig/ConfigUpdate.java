// Stand-in for Firebase Remote Config ConfigUpdate (firebase-config is not served here).
package com.google.firebase.remoteconfig;

/**
 * Describes a real-time config update; the stand-in never sends one.
 */
public abstract class ConfigUpdate {
}
