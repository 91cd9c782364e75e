// Stand-in for Firebase Remote Config FirebaseRemoteConfig (firebase-config is not served here): no server, values come from the defaults given.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Remote Config without a backend. A fetch reaches no server, so it brings no values and
 * activate() has nothing to apply; every get* answers the default set with setDefaultsAsync, else
 * the type's static default ("", 0, 0.0, false).
 */
public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final Map<String, String> defaults = new HashMap<>();
    private final List<ConfigUpdateListener> updateListeners = new ArrayList<>();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * The instance of the default FirebaseApp, which must have been initialized.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Only stored: no fetch here honors the minimum interval, as the library's fetch does.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Reads defaults from an XML resource of the form
     * {@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> values = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        } finally {
            parser.close();
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(values);
        }
        // The task is already complete; the library does this work in the background.
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the given values (written as their strings).
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        synchronized (this) {
            defaults.clear();
            for (Map.Entry<String, Object> e : values.entrySet()) {
                defaults.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return Tasks.forResult(null);
    }

    /**
     * Kept, but with no server there are never updates to report.
     */
    public synchronized void addOnConfigUpdateListener(ConfigUpdateListener listener) {
        // Returns nothing, while the library returns a registration used to remove the listener.
        updateListeners.add(listener);
    }

    /**
     * There is no server to ask: the fetch completes without new values.
     */
    public Task<Void> fetch() {
        return Tasks.forResult(null);
    }

    /**
     * Nothing was fetched, so nothing becomes active: the answer is false.
     */
    public Task<Boolean> activate() {
        return Tasks.forResult(false);
    }

    public Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    public String getString(String key) {
        String value = valueOf(key);
        return value != null ? value : "";
    }

    public long getLong(String key) {
        String value = valueOf(key);
        if (value != null) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0L;
    }

    public double getDouble(String key) {
        String value = valueOf(key);
        if (value != null) {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return 0.0;
    }

    /**
     * "1", "true", "t", "yes", "y" and "on" (any case) are true; anything else is false.
     */
    public boolean getBoolean(String key) {
        String value = valueOf(key);
        if (value == null) {
            return false;
        }
        switch (value.trim().toLowerCase(Locale.ROOT)) {
            case "1":
            case "true":
            case "t":
            case "yes":
            case "y":
            case "on":
                return true;
            default:
                return false;
        }
    }

    private synchronized String valueOf(String key) {
        return defaults.get(key);
    }
}
