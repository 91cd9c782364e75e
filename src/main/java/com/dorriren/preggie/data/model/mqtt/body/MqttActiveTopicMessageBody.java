/*
 * Body of an active-topic chat message as Jackson reads it, mapping wire names such as "payload",
 * "attach" and "from_user" onto field names and converting the creation time from seconds.
 */
package com.dorriren.preggie.data.model.mqtt.body;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.dorriren.preggie.data.model.chat.ChatMessageMeta;

@SuppressWarnings("unused")
@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttActiveTopicMessageBody {

    public int id;
    public long createDate;
    @JsonProperty("payload")
    public String messageText;
    @JsonProperty("attach")
    public String messageImageUrl;
    @JsonProperty("from_user")
    public String senderId;
    public ChatMessageMeta meta;

    public MqttActiveTopicMessageBody() {
    }

    /**
     * Copy constructor that copies the five scalar fields and leaves meta null in the copy.
     */
    public MqttActiveTopicMessageBody(MqttActiveTopicMessageBody body) {
        this.id = body.id;
        this.createDate = body.createDate;
        this.messageText = body.messageText;
        this.messageImageUrl = body.messageImageUrl;
        this.senderId = body.senderId;
    }

    @JsonSetter("date_created")
    public void setCreateDate(double sec) {
        // Converts seconds to milliseconds with truncation, so 2.5 becomes 2500.
        createDate = (long) (sec * 1000);
    }

    @Override
    public String toString() {
        return "MqttActiveTopicMessageBody{" +
                "id=" + id +
                ", createDate=" + createDate +
                ", messageText='" + messageText + '\'' +
                ", messageImageUrl='" + messageImageUrl + '\'' +
                ", senderId='" + senderId + '\'' +
                '}';
    }

}
