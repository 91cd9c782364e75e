/*
 * Subtype chosen for type "topic_changed", holding a body that describes changes to a topic;
 * toString appends the inherited timestamp and type.
 */
package com.dorriren.preggie.data.model.mqtt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.mqtt.body.MqttTopicChangedMessageBody;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttTopicChangedMessage extends MqttBaseMessage {

    public MqttTopicChangedMessageBody body;

    @Override
    public String toString() {
        return "MqttTopicChangedMessage{" +
                "body=" + body +
                super.toString() +
                '}';
    }

}
