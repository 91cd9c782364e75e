package app.feed3;

import com.dorriren.preggie.domain.models.chat.stickers.StickerItem;

import java.util.List;

import ed.f_2;

public interface StickerRepository {
    void clearCache();

    f_2 getAllStickers();

    /**
     * Accepts any list of image items or their subtypes.
     */
    f_2 getStickersByIds(List<? extends StickerItem.StickerImageItem> list);

    f_2 getRecentStickers();

    /**
     * Saves one image item.
     */
    f_2 saveSticker(StickerItem.StickerImageItem stickerImageItem);
}
