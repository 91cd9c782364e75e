/*
 * Message meta read from JSON: link markup for the text, the list of typed attachments whose first
 * entry ChatMessage treats as the attachment, the image's pixel size, and a temp store from which
 * ChatMessage.from copies pendingId and sender. The sizes are 0 when absent.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.TextMarkupUrl;
import com.dorriren.preggie.data.model.mqtt.body.ChatMessageMetaTempStore;

import java.io.Serializable;
import java.util.ArrayList;

import org.parceler.Parcel;

@JsonIgnoreProperties(ignoreUnknown = true)
@Parcel
public class ChatMessageMeta implements Serializable{
    @JsonProperty("deeplinks")
    public ArrayList<TextMarkupUrl> textMarkupUrls;

    public ArrayList<ChatMessageAttachMetaBase> data;
    @JsonProperty("attach_width")
    public int attachmentWidth;
    @JsonProperty("attach_height")
    public int attachmentHeight;
    @JsonProperty("temp_store")
    public ChatMessageMetaTempStore tempStore;
}
