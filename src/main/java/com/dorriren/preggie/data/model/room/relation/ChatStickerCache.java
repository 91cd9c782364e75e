/*
 * Serializable sticker part of a chat message, holding the sticker and pack ids, a title and an
 * image.
 */
package com.dorriren.preggie.data.model.room.relation;

import com.dorriren.preggie.data.model.Image;

import java.io.Serializable;

public class ChatStickerCache implements Serializable {

    public String stickerId;
    public String stickerPackId;
    public String stickerTitle;

    public Image image;

    /**
     * The no-argument form leaves every field null, for code that fills the public fields
     * afterwards.
     */
    public ChatStickerCache() {
    }

    public ChatStickerCache(String stickerId, String stickerPackId, String stickerTitle, Image image) {
        this.stickerId = stickerId;
        this.stickerPackId = stickerPackId;
        this.stickerTitle = stickerTitle;
        this.image = image;
    }
}
