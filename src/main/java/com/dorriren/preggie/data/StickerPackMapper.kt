/*
 * Emits the given sticker packs as entities in one list, each taking its list position as order.
 */
package com.dorriren.preggie.data

import com.dorriren.preggie.data.model.chat.StickerPack
import com.dorriren.preggie.data.model.room.entity.StickerPackEntity
import kotlinx.coroutines.flow.FlowCollector

/** Emits the sticker packs as entities, keeping their order and sharing one timestamp. */
internal class StickerPackMapper(
        private val packs: List<StickerPack>
) : suspend (FlowCollector<List<StickerPackEntity>>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<List<StickerPackEntity>>) {
        // Read once before mapping so every entity in the batch carries the same cacheDatetime.
        val timeStamp = System.currentTimeMillis()
        // Example: packs [A, B] give orders 0 and 1; an empty list still emits one empty list.
        collector.emit(packs.mapIndexed { index, stickerPack ->
            StickerPackEntity(
                    id = stickerPack.id,
                    order = index,
                    cacheDatetime = timeStamp,
                    title = stickerPack.name,
                    stickers = stickerPack.stickers,
                    image = stickerPack.image
            )
        })
    }
}
