/*
 * One analytics event: its type, the object it concerns, when and where it happened and a
 * duration. These are written under the snake_case keys object_id, event_type and timestamp, and
 * place and duration keep their names.
 */
package com.dorriren.preggie.data.model.analytics;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalyticsEventDto implements Serializable {
    @JsonProperty("object_id")
    public String objectId;
    @JsonProperty("timestamp")
    public long timeStampInSeconds;
    @JsonProperty("event_type")
    public String eventType;
    public String place;
    public long duration;

    public AnalyticsEventDto() {
    }

    /**
     * The argument order differs from the field order. eventType comes first and objectId second,
     * so a call such as ("view", "42", ...) stores "view" as the type and "42" as the object id.
     */
    public AnalyticsEventDto(String eventType, String objectId, long timeStampInSeconds, String place, long duration) {
        this.objectId = objectId;
        this.timeStampInSeconds = timeStampInSeconds;
        this.eventType = eventType;
        this.place = place;
        this.duration = duration;
    }
}
