/*
 * Keeps two volatile flags that the lifecycle callbacks set together and clear together; enabled
 * can also be changed on its own, while only started gates the logging in trackEvent.
 */
package com.dorriren.preggie.data.providers;

import com.dorriren.preggie.data.AppLogger;

import java.util.Map;

import app.feed3.AppInitializer;

/**
 * The session recording of the auth flow (AppInitializer): whether it is enabled and whether a
 * session runs. No recording service is built into this app, so tracked events only go to the
 * app log.
 */
public class SessionRecordingProvider implements AppInitializer {

    private volatile boolean enabled;
    private volatile boolean started;

    @Override
    public void init() {
        AppLogger.logInfoWithTag("SESSION_RECORDING", "init");
    }

    @Override
    public void onStart() {
        started = true;
        enabled = true;
    }

    @Override
    public void onStop() {
        started = false;
        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Changes only enabled, so started, and with it trackEvent, is unaffected.
        this.enabled = enabled;
    }

    @Override
    public void trackEvent(String name, Map<String, ?> map) {
        // Events before onStart or after onStop are dropped; the map is written through its
        // toString, and a null map prints as null.
        if (started) {
            AppLogger.logInfoWithTag("SESSION_RECORDING", name + " " + map);
        }
    }
}
