package app.contract;

import com.dorriren.preggie.data.model.EventType;
import com.dorriren.preggie.data.model.TextMarkupUrl;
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

    /**
     * A post became visible on the given screen.
     */
    default void trackPostShown(BasePost post, String screen) {
        trackPost(post, screen);
    }

    default void trackPostEvent(BasePost post, EventType type, String screen) {
        trackObjectEvent(post, type, screen);
    }

    default void trackUrlShown(TextMarkupUrl url, String screen) {
        trackObject(url, screen);
    }

    default void trackUrlEvent(TextMarkupUrl url, EventType type, String screen) {
        trackObjectEvent(url, type, screen);
    }

    /**
     * An event of the object with the given id, when only its id is at hand.
     */
    default void trackObjectEvent(String objectId, String screen, EventType type) {
        trackEvent(objectId, screen, type);
    }
}
