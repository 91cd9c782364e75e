/*
 * Carries the new switch value, so only that switch is updated and the row is not fully rebound.
 */
package payloads;

/**
 * Adapter change payload: only the post notifications switch of the profile buttons is rebound.
 */
public class NotificationsPayload {
    public final boolean enabled;

    public NotificationsPayload(boolean enabled) {
        this.enabled = enabled;
    }
}
