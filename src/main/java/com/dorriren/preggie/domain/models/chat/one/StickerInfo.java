/*
 * Pairs a sticker id with its pack id, the same shape as StickerAttach.
 */
package com.dorriren.preggie.domain.models.chat.one;

public class StickerInfo {

    public String id;
    public String stickerPackId;

    public StickerInfo(String id, String stickerPackId) {
        this.id = id;
        this.stickerPackId = stickerPackId;
    }

}
