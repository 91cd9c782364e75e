/*
 * Holds one analytics event that Realm persists and Jackson turns into JSON. The public getters
 * and setters go through realmGet$ and realmSet$ methods, which here just read and write the plain
 * fields. The event type is stored as its enum name in eventTypeDescription. setEventType writes
 * both that name and the eventType field, while getEventType rebuilds the enum from the stored
 * name alone. Jackson emits object_id, timestamp and event_type, skips id, and ignores unknown
 * properties when reading.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.realm.RealmModel;
import io.realm.internal.RealmObjectProxy;
import io.realm.z0;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalyticsEvent implements RealmModel, z0 {
    @JsonIgnore
    public EventType eventType;

    @JsonIgnore
    public String id;

    @JsonProperty("object_id")
    public String objectId;

    @JsonProperty("timestamp")
    public long timeStampInSeconds;

    public String place;

    public long duration;

    /**
     * Holds the enum name behind event_type. It is private with no bean-style getter, so Jackson
     * reaches it only through getEventType.
     */
    private String eventTypeDescription;

    public AnalyticsEvent() {
        // Realm proxies initialize their internal state here
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public long getDuration() {
        return realmGet$duration();
    }

    @JsonGetter("event_type")
    public EventType getEventType() {
        // valueOf throws NullPointerException if setEventType was never called, and
        // IllegalArgumentException if the stored name matches no constant, so serializing such an
        // event fails at event_type.
        return EventType.valueOf(realmGet$eventTypeDescription());
    }

    public String getId() {
        return realmGet$id();
    }

    public String getObjectId() {
        return realmGet$objectId();
    }

    public String getPlace() {
        return realmGet$place();
    }

    public long getTimeStampInSeconds() {
        return realmGet$timeStampInSeconds();
    }

    public void setDuration(long duration) {
        realmSet$duration(duration);
    }

    public void setEventType(EventType eventType) {
        this.eventType = eventType;
        realmSet$eventTypeDescription(eventType.name());
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public void setObjectId(String objectId) {
        realmSet$objectId(objectId);
    }

    public void setPlace(String place) {
        realmSet$place(place);
    }

    public void setTimeStampInSeconds(long timeStampInSeconds) {
        realmSet$timeStampInSeconds(timeStampInSeconds);
    }

    @Override
    public long realmGet$duration() {
        return duration;
    }

    @Override
    public String realmGet$eventTypeDescription() {
        return eventTypeDescription;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$objectId() {
        return objectId;
    }

    @Override
    public String realmGet$place() {
        return place;
    }

    @Override
    public long realmGet$timeStampInSeconds() {
        return timeStampInSeconds;
    }

    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    public void realmSet$eventTypeDescription(String eventTypeDescription) {
        this.eventTypeDescription = eventTypeDescription;
    }

    public void realmSet$id(String id) {
        this.id = id;
    }

    public void realmSet$objectId(String objectId) {
        this.objectId = objectId;
    }

    public void realmSet$place(String place) {
        this.place = place;
    }

    public void realmSet$timeStampInSeconds(long timeStampInSeconds) {
        this.timeStampInSeconds = timeStampInSeconds;
    }

    public enum EventType {
        /**
         * The constant names are the values that get stored, so renaming or removing one makes
         * getEventType throw for events saved under the old name.
         */
        VIEW, CLICK, VIEW_VIDEO_3S, VIEW_VIDEO_25P, VIEW_VIDEO_50P, VIEW_VIDEO_75P, VIEW_VIDEO_95P, CLICK_URL
    }
}
