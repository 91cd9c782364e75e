/*
 * Holds a sticker id and its sticker pack id as two public strings, both set by the only
 * constructor.
 */
package com.dorriren.preggie.domain.models.chat.one;

public class StickerAttach {

    public String stickerId;
    public String stickerPackId;

    public StickerAttach(String stickerId, String stickerPackId) {
        this.stickerId = stickerId;
        this.stickerPackId = stickerPackId;
    }
}
