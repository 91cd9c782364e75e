/*
 * Jackson-read body carrying message text, an attachment flag and URL, topic and sender ids, a
 * silent flag, an id and optional meta; getAttachMeta exposes the first attachment entry from that
 * meta.
 */
package com.dorriren.preggie.data.model.mqtt.body;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.chat.ChatMessageAttachMetaBase;
import com.dorriren.preggie.data.model.chat.ChatMessageMeta;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MqttInactiveTopicMessageBody {

    @JsonProperty("payload")
    @Nullable
    public String messageText;
    /**
     * Here "attach" is read as a boolean flag; the attachment URL comes separately from
     * "attach_body".
     */
    @JsonProperty("attach")
    public boolean isImageAttached;
    @JsonProperty("topic_id")
    @Nullable
    public String topicId;
    @JsonProperty("user")
    @Nullable
    public String senderId;
    @JsonProperty("silent")
    public boolean isMuted;
    @JsonProperty("attach_body")
    @Nullable
    public String attachUrl;
    @Nullable
    @JsonProperty("meta")
    public ChatMessageMeta innerBodyMeta;
    public long id;

    /**
     * Returns the first entry of meta's data list, or null when meta is missing, its list is null
     * or the list is empty.
     */
    public ChatMessageAttachMetaBase getAttachMeta() {
        ChatMessageMeta innerBodyMeta = this.innerBodyMeta;
        if (innerBodyMeta != null) {
            ArrayList<ChatMessageAttachMetaBase> data = innerBodyMeta.data;
            if (data != null && !data.isEmpty()) {
                return this.innerBodyMeta.data.get(0);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "MqttInactiveTopicMessageBody{" +
                "messageText='" + messageText + '\'' +
                ", isLastMessageImage=" + isImageAttached +
                ", topicId='" + topicId + '\'' +
                ", senderId='" + senderId + '\'' +
                '}';
    }

}
