/*
 * Maps sticker packs to title items that carry only the pack id and its name. Single null packs
 * map to null. In lists, null elements are dropped, and a null list becomes an empty one.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.chat.StickerPack
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem

/**
 * Маппер данных StickerPack на заголовок набора стикеров
 */
class StickerPackTitleMapper : Mapper<StickerPack, StickerItem.StickerPackTitleItem?> {

    override fun map(item: StickerPack?) = item?.toTitleItem()

    override fun map(list: MutableList<out StickerPack>?): MutableList<StickerItem.StickerPackTitleItem?> {
        val result = mutableListOf<StickerItem.StickerPackTitleItem?>()
        list?.mapNotNullTo(result) { it.toTitleItem() }
        return result
    }

    private fun StickerPack?.toTitleItem(): StickerItem.StickerPackTitleItem? {
        this ?: return null
        // No other pack data, such as the image, is carried into the title item.
        return StickerItem.StickerPackTitleItem(
            itemId = id,
            title = name
        )
    }
}
