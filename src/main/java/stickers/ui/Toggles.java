/*
 * Feature check that is unconditionally enabled, since isEnabled always returns true.
 */
package stickers.ui;

public abstract class Toggles {

    public static boolean isEnabled() {

        return true;
    }

}
