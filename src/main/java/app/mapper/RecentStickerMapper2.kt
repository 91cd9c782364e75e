/*
 * Turns catalog sticker images into rows for the recent stickers table. Width, height and both
 * URLs come from the item's nested image. Each row's dateline is the time at which it was mapped.
 */
package app.mapper

import app.core.mapper.Mapper
import com.dorriren.preggie.data.model.room.entity.RecentStickerEntity
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem

/**
 * Маппер стикера из каталога в сущность недавних стикеров
 */
class RecentStickerMapper2 : Mapper<StickerItem.StickerImageItem, RecentStickerEntity?> {

    override fun map(item: StickerItem.StickerImageItem?) = item.toEntity()

    override fun map(list: MutableList<out StickerItem.StickerImageItem>?): MutableList<RecentStickerEntity?> {
        val result = mutableListOf<RecentStickerEntity?>()
        // Null elements are skipped, so the result holds only entities, and a null list maps to an
        // empty list.
        list?.mapNotNullTo(result) { it.toEntity() }
        return result
    }

    private fun StickerItem.StickerImageItem?.toEntity(): RecentStickerEntity? {
        this ?: return null
        // Every row gets the same fixed pack id "RECENT_ID", whatever pack the sticker came from,
        // and the item's own stickerPackId is not copied.
        return RecentStickerEntity(
            id = itemId,
            title = title,
            stickerpackId = "RECENT_ID",
            width = image.width,
            height = image.height,
            thumbUrl = image.thumbUrl,
            fullUrl = image.fullUrl,
            dateline = System.currentTimeMillis()
        )
    }
}
