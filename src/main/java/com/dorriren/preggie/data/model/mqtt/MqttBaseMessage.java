/*
 * Root of the MQTT message hierarchy that Jackson deserializes polymorphically: the "type"
 * property picks a subclass through @JsonSubTypes and falls back to this class for unlisted names.
 * Because the type id is visible, the same property also reaches setRawType, which maps it onto
 * the MessageType enum. A "timestamp" in seconds becomes dateline in milliseconds. Unknown JSON
 * fields are ignored on this class and on every subclass.
 */
package com.dorriren.preggie.data.model.mqtt;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(defaultImpl = MqttBaseMessage.class, visible = true, property = "type", include = JsonTypeInfo.As.PROPERTY, use = JsonTypeInfo.Id.NAME)
@JsonSubTypes({
        @JsonSubTypes.Type(value = MqttActiveTopicMessage.class, name = "mess"),
        @JsonSubTypes.Type(value = MqttTopicInfoMessage.class, name = "topic"),
        @JsonSubTypes.Type(value = MqttInactiveTopicMessage.class, name = "message"),
        @JsonSubTypes.Type(value = MqttTopicChangedMessage.class, name = "topic_changed"),
        @JsonSubTypes.Type(value = MqttTypingActionMessage.class, name = "typing"),
})
public class MqttBaseMessage {

    public long dateline;
    public MessageType type;

    private String rawType;

    @JsonSetter("timestamp")
    public void setDateline(double sec) {
        // Converts seconds to milliseconds, truncating below a millisecond; for example, 1712.5
        // becomes 1712500.
        dateline = (long) (sec * 1000);
    }

    @JsonSetter("type")
    public void setRawType(String rawType) {
        this.rawType = rawType;

        // Only the five subtype values are mapped; any other string, "system" included, leaves
        // type as it was, which is null on a new instance.
        if (MessageType.TYPE_ACTIVE_TOPIC_NEW_MESSAGE.value.equals(rawType)) {
            type = MessageType.TYPE_ACTIVE_TOPIC_NEW_MESSAGE;
        } else if (MessageType.TYPE_NEW_TOPIC_INFO.value.equals(rawType)) {
            type = MessageType.TYPE_NEW_TOPIC_INFO;
        } else if (MessageType.TYPE_INACTIVE_TOPIC_NEW_MESSAGE.value.equals(rawType)) {
            type = MessageType.TYPE_INACTIVE_TOPIC_NEW_MESSAGE;
        } else if (MessageType.TYPE_TOPIC_TITLE_CHANGED.value.equals(rawType)) {
            type = MessageType.TYPE_TOPIC_TITLE_CHANGED;
        } else if (MessageType.TYPE_ACTION_TYPING.value.equals(rawType)) {
            type = MessageType.TYPE_ACTION_TYPING;
        }
    }

    @Override
    public String toString() {
        return "MqttTopicInfoObject{" +
                ", timestamp=" + dateline +
                ", type='" + type + '\'' +
                '}';
    }

    public enum MessageType {

        TYPE_ACTIVE_TOPIC_NEW_MESSAGE("mess"),
        TYPE_NEW_TOPIC_INFO("topic"),
        TYPE_INACTIVE_TOPIC_NEW_MESSAGE("message"),
        TYPE_TOPIC_TITLE_CHANGED("topic_changed"),
        TYPE_ACTION_TYPING("typing"),
        TYPE_SYSTEM("system");

        public final String value;

        MessageType(String value) {
            this.value = value;
        }

    }

}
