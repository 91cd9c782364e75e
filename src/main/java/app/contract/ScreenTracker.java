package app.contract;

import com.dorriren.preggie.data.model.EventType;
import com.dorriren.preggie.data.model.TrackableObject;
import com.dorriren.preggie.data.model.post.BasePost;

/**
 * Records analytics for posts, trackable objects and free-form events.
 */
public interface ScreenTracker {
    void trackPost(BasePost post, String event);

    void trackObject(TrackableObject object, String source);

    void trackObjectEvent(TrackableObject object, EventType type, String event);

    void trackEvent(String action, String label, EventType type);
}
