/*
 * Declares start, stop and init hooks, an enabled flag with getter and setter, and event tracking
 * by name and key-value map.
 */
package app.feed3;

import java.util.Map;

public interface AppInitializer {

    void onStop();

    void init();

    void onStart();

    boolean isEnabled();

    void setEnabled(boolean enabled);

    void trackEvent(String name, Map<String, ?> map);
}
