/*
 * Typing-event body that is read from JSON with its time in seconds and written back by hand in
 * the same shape.
 */
package com.dorriren.preggie.data.model.mqtt.body;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttTypingActionMessageBody {

    @JsonProperty("from_user")
    public String senderId;
    public long createDate;

    public String formMqttBodyString() {
        // Integer division turns milliseconds back into whole seconds, for example 1712500 becomes
        // 1712, so any fraction read in by setCreateDate is lost on output.
        return "\"body\": {\"from_user\": \"" + senderId + "\", \"date_created\": " + createDate/1000 + "}";
    }

    @JsonSetter("date_created")
    public void setCreateDate(double sec) {
        createDate = (long) (sec * 1000);
    }

    @Override
    public String toString() {
        return "MqttTypingInfoMessageBody{" +
                "createDate=" + createDate +
                ", senderId='" + senderId + '\'' +
                '}';
    }

}
