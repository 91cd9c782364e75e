/*
 * Attachment for shared content: the object type, caption, text, image and deeplink of the shared
 * item, plus the sharer's own text and its link markup. The constructor presets type to
 * share_deeplink for instances built in code.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ChatMessageAttachMetaShare extends ChatMessageAttachMetaBase implements Serializable {
    public ChatMessageAttachMetaShare() {
        type = TYPE_SHARE;
    }

    @JsonProperty("object_type")
    public String objectType;

    public String caption;

    @JsonProperty("user_text")
    public String userText;
    @JsonProperty("user_text_meta")
    public ChatMessageAttachMetaReplyTextMeta userTextMeta;

    public String text;
    public Image image;
    public String deeplink;
}
