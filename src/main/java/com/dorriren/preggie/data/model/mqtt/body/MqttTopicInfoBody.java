/*
 * Jackson-read body holding only the topic id from "topic_id", which stays null when that field is
 * absent.
 */
package com.dorriren.preggie.data.model.mqtt.body;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttTopicInfoBody {

    @JsonProperty("topic_id")
    @Nullable
    public String topicId;

}
