/*
 * Sticker access as Flows: all, recent and by a list of image items, plus saving one image item
 * and clearing the cache.
 */
package app.feed3;

import com.dorriren.preggie.domain.models.chat.stickers.StickerItem;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

public interface StickerRepository {
    void clearCache();

    Flow getAllStickers();

    Flow getStickersByIds(List<? extends StickerItem.StickerImageItem> list);

    Flow getRecentStickers();

    Flow saveSticker(StickerItem.StickerImageItem stickerImageItem);
}
