/*
 * Typing message for type "typing" that can also be turned back into a JSON payload string by
 * hand.
 */
package com.dorriren.preggie.data.model.mqtt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.dorriren.preggie.data.model.mqtt.body.MqttTypingActionMessageBody;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttTypingActionMessage extends MqttBaseMessage {

    public MqttTypingActionMessageBody body;

    /**
     * Wraps the body fragment and the type value in braces; body and type must both be set, or
     * this throws NullPointerException.
     */
    public String formMqttPayload() {
        return "{"
                + body.formMqttBodyString()
                + ", \"type\": \"" + type.value + "\""
                + "}";
    }

    @Override
    public String toString() {
        return "MqttTypingActionMessage{" +
                "body=" + body +
                '}';
    }

}
