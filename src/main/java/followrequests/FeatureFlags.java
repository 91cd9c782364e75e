/*
 * Exposes one static flag check, which returns true unconditionally.
 */
package followrequests;

public abstract class FeatureFlags {
    public static boolean isEnabled() {
        return true;
    }
}
