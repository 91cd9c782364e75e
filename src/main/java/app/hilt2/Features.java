/*
 * Reports a feature switch that is always on: isEnabled returns true.
 */
package app.hilt2;

public abstract class Features {
    public static boolean isEnabled() {
        return true;
    }
}
