/*
 * Maps sticker packs to tab items, using the pack name as the title and keeping the pack image.
 * List mapping skips null elements, and a null list gives an empty list.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.chat.StickerPack
import com.dorriren.preggie.domain.models.chat.stickers.StickerPackTabItem

/**
 * Маппер данных StickerPack на вкладку набора стикеров
 */
class StickerPackTabMapper : Mapper<StickerPack, StickerPackTabItem?> {

    override fun map(item: StickerPack?) = item?.toTabItem()

    override fun map(list: MutableList<out StickerPack>?): MutableList<StickerPackTabItem?> {
        val result = mutableListOf<StickerPackTabItem?>()
        list?.mapNotNullTo(result) { it.toTabItem() }
        return result
    }

    private fun StickerPack?.toTabItem(): StickerPackTabItem? {
        this ?: return null
        // Every tab is built with isSelected false, so mapping a list of packs gives tabs with
        // none selected.
        return StickerPackTabItem(
            itemId = id,
            title = name,
            image = image,
            isSelected = false
        )
    }
}
