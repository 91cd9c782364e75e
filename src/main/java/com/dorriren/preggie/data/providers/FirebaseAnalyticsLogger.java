/*
 * Every call fetches the FirebaseAnalytics instance for the stored application context and
 * forwards to it; setUser writes the user id and a device_id user property together.
 */
package com.dorriren.preggie.data.providers;

import android.content.Context;
import android.os.Bundle;

import com.dorriren.preggie.data.model.user.CurrentUser;
import com.dorriren.preggie.domain.models.auth.DeviceInfo;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.feed3.FirebaseAnalyticsParams;

/**
 * Sends events to Firebase Analytics and tags them with the signed-in user and this device.
 */
public class FirebaseAnalyticsLogger implements FirebaseAnalyticsParams {

    private final Context context;

    public FirebaseAnalyticsLogger(Context context) {
        // Only the application context is kept, so an activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    private FirebaseAnalytics analytics() {
        return FirebaseAnalytics.getInstance(context);
    }

    @Override
    public void logEvent(String name, Bundle bundle) {
        analytics().logEvent(name, bundle);
    }

    /**
     * A null user clears the user id, so later events are no longer tied to the signed-out user.
     */
    @Override
    public void setUser(CurrentUser currentUser, DeviceInfo deviceInfo) {
        FirebaseAnalytics analytics = analytics();
        analytics.setUserId(currentUser != null ? currentUser.id : null);
        // A null device info sends null for device_id, which removes that user property.
        analytics.setUserProperty("device_id", deviceInfo != null ? deviceInfo.getDeviceId() : null);
    }
}
