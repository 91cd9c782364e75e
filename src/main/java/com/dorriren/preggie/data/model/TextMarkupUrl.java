/*
 * Describes one marked-up piece of text, a span with its value, link and kind, and reports
 * impressions through TrackableObject. Each instance gets a random trackingId and an isTracked
 * flag, and both are excluded from JSON. getType and setType map the kind to and from its
 * lower-case label.
 */
package com.dorriren.preggie.data.model;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.UUID;

import org.parceler.Parcel;

@Parcel
@JsonIgnoreProperties(ignoreUnknown = true)
public class TextMarkupUrl implements Serializable, TrackableObject {

    public String value;
    public SpanRange range;
    public String url;
    /**
     * A new UUID is made for each instance, so the same link parsed twice gets two tracking ids.
     */
    @JsonIgnore
    public String trackingId = UUID.randomUUID().toString();
    @JsonIgnore
    public boolean isTracked;

    public Type type;

    @JsonGetter("type")
    public String getType() {
        return type == null ? null : type.getValue();
    }

    /**
     * Scans the constants for a matching label; for example, "phone" sets PHONE, while an unknown
     * or null label leaves type as it was.
     */
    @JsonSetter("type")
    public void setType(String value) {
        for (Type aType : Type.values()) {
            if (Type.extractValue(aType).equals(value)) {
                this.type = aType;
                break;
            }
        }
    }

    @Override
    public String getTrackingId() {
        return trackingId;
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    /**
     * The object id is the value string of the span.
     */
    @Override
    public String getObjectId() {
        return value;
    }

    @Override
    public boolean isTracked() {
        return isTracked;
    }

    @Override
    public void setTracked(boolean tracked) {
        isTracked = tracked;
    }


    public enum Type {
        TAG("tag"),
        URL("url"),
        MENTION("mention"),
        PHONE("phone"),
        EMAIL("email");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        static String extractValue(Type type) {
            return type.value;
        }

        public String getValue() {
            return value;
        }
    }
}
