/*
 * Server confirmation of a sent chat message, echoing the topic, the message id, its body and
 * meta, a dateline and a success flag.
 */
package com.dorriren.preggie.data.remote.answer.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.chat.ChatMessageBody;
import com.dorriren.preggie.data.model.chat.ChatMessageMeta;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AnswerSendChatMessage {

    @JsonProperty("topic_id")
    public String topicId;

    public long id;

    public ChatMessageBody message;

    /**
     * Mapped from meta; the field name is spelled mesageMeta.
     */
    @JsonProperty("meta")
    public ChatMessageMeta mesageMeta;

    /**
     * dateline is read into a double, so a fractional value from the server is kept.
     */
    @JsonProperty("dateline")
    public double timestamp;

    /**
     * Primitive field, so it is false when the key is missing.
     */
    public boolean result;

}
