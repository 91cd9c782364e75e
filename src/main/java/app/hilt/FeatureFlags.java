/*
 * Flag check that takes no input and always returns true.
 */
package app.hilt;

public abstract class FeatureFlags {
    public static boolean isFeatureEnabled() {
        return true;
    }
}
