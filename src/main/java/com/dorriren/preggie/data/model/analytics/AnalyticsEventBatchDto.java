/*
 * Envelope for sending analytics: platform, app version, send time and user id wrap the event
 * list, which goes under the JSON key events.
 */
package com.dorriren.preggie.data.model.analytics;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalyticsEventBatchDto implements Serializable {
    public String platform;
    @JsonProperty("appver")
    public String appVersion;
    /**
     * Written as timestamp, the same key each event uses for its own time, so the two are told
     * apart only by nesting.
     */
    @JsonProperty("timestamp")
    public long sendTimeInSeconds;
    @JsonProperty("user_id")
    public String userId;

    @JsonProperty("events")
    public List<AnalyticsEventDto> eventsBatch;
}
