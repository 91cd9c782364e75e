/*
 * Subtype Jackson picks for type "message"; its body is nullable, so readers must handle its
 * absence, and toString prints the body before the inherited fields.
 */
package com.dorriren.preggie.data.model.mqtt;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.mqtt.body.MqttInactiveTopicMessageBody;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttInactiveTopicMessage extends MqttBaseMessage {

    @Nullable
    public MqttInactiveTopicMessageBody body;

    @Override
    public String toString() {
        return "MqttTopicMessage{" +
                "body=" + body +
                super.toString() +
                '}';
    }

}
