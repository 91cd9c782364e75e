/*
 * Fixed switches: isEnabled always returns true and the emulator check always returns false.
 */
package app.helpers;

public abstract class FeatureFlags {

    public static boolean isEnabled() {
        return true;
    }

    public static boolean isEmulatorCheckEnabled() {
        return false;
    }

}
