/*
 * Reports the feature as on: isEnabled always returns true.
 */
package ui.chats;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
