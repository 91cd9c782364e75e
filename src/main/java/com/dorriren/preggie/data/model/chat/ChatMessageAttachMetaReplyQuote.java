/*
 * Citation of the message that a reply points to: its id, topic, text, image and author, read from
 * snake_case JSON. cachedImageUrl is excluded from JSON and is set through the reply's accessor.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessageAttachMetaReplyQuote implements Serializable {
    @JsonProperty("message_id")
    public long messageId;

    @JsonProperty("topic_id")
    public String topicId;

    public String text;

    public Image image;

    @JsonProperty("author_login")
    public String authorLogin;

    @JsonProperty("author_id")
    public String authorId;

    @JsonIgnore
    public String cachedImageUrl;

}
