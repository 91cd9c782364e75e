/*
 * Declares one call that records an analytics event for an object, with its event type, time spent
 * in milliseconds and priority.
 */
package app.feed3;

import com.dorriren.preggie.data.model.EventType;
import com.dorriren.preggie.data.model.TrackableObject;

public interface AnalyticsEventsManager {
    void trackEvent(String eventName, String objectId, EventType eventType, long timeSpentMs, TrackableObject.Priority priority);
}
