/*
 * Keeps one static application context and passes string, plural and resource lookups to it, so
 * presenters read resources without holding a Context. Before init, every getter except getContext
 * throws a NullPointerException, and getContext returns null.
 */
package com.dorriren.preggie.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Application-wide access to resources for code that has no context of its own (presenters).
 * init is called once with the application context when the app starts.
 */
public abstract class AppResources {
    private static Context context;

    public static void init(Context applicationContext) {
        // Stores the application context even when an activity is passed, so the static field
        // never holds an activity.
        context = applicationContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getQuantityString(int resId, int quantity, Object... formatArgs) {
        return context.getResources().getQuantityString(resId, quantity, formatArgs);
    }

    public static String getFormattedString(int resId, Object... formatArgs) {
        return context.getString(resId, formatArgs);
    }
}
