/*
 * Mutable holder for a single public boolean, enabled, set when constructed.
 */
package app.model;

public class BooleanHolder {
    public boolean enabled;

    public BooleanHolder(boolean enabled) {
        this.enabled = enabled;
    }
}
