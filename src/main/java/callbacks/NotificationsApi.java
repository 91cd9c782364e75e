/*
 * Declares three Flow-returning fetches: one by key, one by thread key, and one by URI and page. A
 * static helper supplies the default argument for fetchNotifications.
 */
package callbacks;

import kotlinx.coroutines.flow.Flow;

public interface NotificationsApi {
    Flow fetchNotifications(String key);
    Flow fetchThread(String key);
    Flow fetchPage(String uri, int page);

    abstract class NotificationsApiDefaults {
        // Applies the default argument for fetchNotifications when bit 1 of the mask is set
        public static Flow fetchNotifications(NotificationsApi api, String key, int mask, Object handler) {
            // Any non-null handler throws, so callers must pass null.
            if (handler != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: fetchNotifications");
            }
            // The lowest bit of the mask marks the key as omitted, so it becomes null: mask 1
            // passes null, and mask 0 passes the key unchanged.
            if ((mask & 1) != 0) {
                key = null;
            }
            return api.fetchNotifications(key);
        }
    }
}
