/*
 * Holds one static check, isEnabled, which returns true on every call.
 */
package app.notifications.settings;

public abstract class AlwaysTrue {
    public static boolean isEnabled() {
        return true;
    }
}
