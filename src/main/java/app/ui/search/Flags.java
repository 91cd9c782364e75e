/*
 * Exposes a single switch whose isEnabled check always returns true.
 */
package app.ui.search;

public abstract class Flags {

    public static boolean isEnabled() {
        return true;
    }

}
