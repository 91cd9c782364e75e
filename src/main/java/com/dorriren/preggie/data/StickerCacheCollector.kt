/*
 * Replaces the whole sticker cache with each list collected from the source flow and emits true
 * after every replacement.
 */
package com.dorriren.preggie.data

import com.dorriren.preggie.data.model.room.entity.StickerPackEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Replaces the cached sticker packs with each received list and emits `true` afterwards. */
class StickerCacheCollector(
        private val stickerPackEntities: Flow<List<StickerPackEntity>>,
        private val repository: StickerRepositoryImpl
) : suspend (FlowCollector<Boolean>) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Boolean>) {
        stickerPackEntities.collect { entities ->
            repository.stickerDao.clear()
            // A throw from clear or insertAll skips the emit and ends collection with that
            // exception.
            repository.stickerDao.insertAll(entities)
            collector.emit(true)
        }
    }
}
