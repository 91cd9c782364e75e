/*
 * Carries the new enabled value, so only that button is updated and the row is not fully rebound.
 */
package payloads;

/**
 * Adapter change payload: only the enabled state of the profile's secondary button is rebound.
 */
public class ButtonEnabledPayload {
    public final boolean enabled;

    public ButtonEnabledPayload(boolean enabled) {
        this.enabled = enabled;
    }
}
