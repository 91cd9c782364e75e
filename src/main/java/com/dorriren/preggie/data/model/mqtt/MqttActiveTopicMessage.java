/*
 * Subtype Jackson picks when the base class reads type "mess"; it adds a typed body, and its
 * toString appends the inherited timestamp and type.
 */
package com.dorriren.preggie.data.model.mqtt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.mqtt.body.MqttActiveTopicMessageBody;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttActiveTopicMessage extends MqttBaseMessage {

    public MqttActiveTopicMessageBody body;

    @Override
    public String toString() {
        return "MqttTopicMessage{" +
                "body=" + body +
                super.toString() +
                '}';
    }

}
