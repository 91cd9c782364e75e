/*
 * Declares two Flow-returning setters for a subscribed flag, one keyed by email and one by key.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface SettingsCallback {
    Flow setSubscribedEmail(String email, boolean subscribed);
    Flow setSubscribed(String key, boolean subscribed);
}
