/*
 * Sticker attachment that names the pack and the sticker by id, reading the title from
 * sticker_text and the picture from the sticker key. The constructor presets the sticker type tag.
 */
package com.dorriren.preggie.data.model.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.dorriren.preggie.data.model.Image;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatMessageAttachMetaSticker extends ChatMessageAttachMetaBase {
    public ChatMessageAttachMetaSticker() {
        type = TYPE_STICKER;
    }

    @JsonProperty("sticker_pack_id")
    public String stickerPackId;

    @JsonProperty("sticker_id")
    public String stickerId;

    @JsonProperty("sticker_text")
    public String stickerTitle;

    @JsonProperty("sticker")
    public Image image;
}
