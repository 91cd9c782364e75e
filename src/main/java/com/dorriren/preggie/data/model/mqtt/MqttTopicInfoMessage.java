/*
 * Subtype chosen for type "topic", whose body may be null and carries only a topic id; toString
 * includes the inherited timestamp and type.
 */
package com.dorriren.preggie.data.model.mqtt;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.mqtt.body.MqttTopicInfoBody;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttTopicInfoMessage extends MqttBaseMessage {

    @Nullable
    public MqttTopicInfoBody body;

    @Override
    public String toString() {
        return "MqttTopicInfo{" +
                "body=" + body +
                super.toString() +
                '}';
    }

}
