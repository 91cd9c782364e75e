/*
 * Wraps stickers as catalog image items, either one at a time or as a list. List mapping drops
 * null elements and turns a null list into an empty one.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.chat.Sticker
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem

/**
 * Маппер данных Sticker на стикер в каталоге
 */
class StickerImageMapper : Mapper<Sticker, StickerItem.StickerImageItem?> {

    override fun map(item: Sticker?) = item?.toImageItem()

    override fun map(list: MutableList<out Sticker>?): MutableList<StickerItem.StickerImageItem?> {
        val result = mutableListOf<StickerItem.StickerImageItem?>()
        list?.mapNotNullTo(result) { it.toImageItem() }
        return result
    }

    private fun Sticker?.toImageItem(): StickerItem.StickerImageItem? {
        this ?: return null
        // Besides copying id, title and pack id into the item's own fields, the item keeps the
        // whole Sticker object as its image.
        return StickerItem.StickerImageItem(
            itemId = id,
            title = title,
            stickerPackId = stickerpackId,
            image = this
        )
    }
}
