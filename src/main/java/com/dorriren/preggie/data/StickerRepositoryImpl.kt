/*
 * Serves sticker packs and recent stickers by combining a remote sticker-pack list with a local
 * DAO cache. Remote fetches are mapped into packs and written back through saveStickerPacks. Reads
 * of packs and recent stickers come from the DAO and pass through injected mappers.
 * updateStickersCache compares a DAO value against a one-day cutoff to decide whether to fetch,
 * running in its own IO scope. flowOn splits each flow so DAO and network work runs on IO and
 * mapping on Default.
 */
package com.dorriren.preggie.data

import com.dorriren.preggie.data.model.room.entity.RecentStickerEntity
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem.StickerImageItem
import com.dorriren.preggie.data.model.chat.StickerPack
import com.dorriren.preggie.data.model.room.entity.StickerPackEntity
import app.radar.dao.RecentStickerDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import app.core.mapper.Mapper
import repository.StickerRepository
import java.util.concurrent.TimeUnit

class StickerRepositoryImpl(
    private val apiInterface: ApiInterfaceK,
    internal val stickerDao: RecentStickerDao,
    private val recentStickerEntityToStickerImageMapper: Mapper<RecentStickerEntity, StickerItem.StickerImageItem>,
    private val stickerImageToEntityMapper: Mapper<StickerItem.StickerImageItem, RecentStickerEntity?>,
    private val stickerPackEntityToStickerPackMapper: Mapper<StickerPackEntity, StickerPack>,
    private val requestHelper: RemoteRequestHelper
) : StickerRepository {
    /**
     * Each flowOn applies only to the operators above it, back to the previous flowOn. So the
     * network call runs on IO, the map on Default and the save in onEach on IO. Packs are still
     * emitted downstream after a failed save.
     */
    fun fetchStickerPacks(): Flow<List<StickerPack>> =
        remoteFlow(requestHelper) { apiInterface.getStickerList() }
            .flowOn(Dispatchers.IO)
            .map {
                // A null pack list becomes an empty list, so collectors never receive null.
                @Suppress("UNCHECKED_CAST")
                (it.stickerPacks as List<StickerPack>?) ?: emptyList()
            }
            .flowOn(Dispatchers.Default)
            .onEach {
                // Errors while saving the fetched packs are ignored
                saveStickerPacks(it)
                    .catch { }
                    .collect()
            }
            .flowOn(Dispatchers.IO)

    override fun saveStickerPacks(stickerPacks: List<StickerPack>): Flow<Boolean> {
        val mapToEntityFlow: Flow<List<StickerPackEntity>> = flow(StickerPackMapper(stickerPacks))
            .flowOn(Dispatchers.Default)

        // The entity flow is handed to the collector along with this repository. Upstream
        // exceptions go to StickerCacheFailureHandler instead of straight to the caller.
        return flow(StickerCacheCollector(mapToEntityFlow, this))
            .flowOn(Dispatchers.IO)
            .catch(StickerCacheFailureHandler())
    }

    override fun getStickerPacks(): Flow<List<StickerPack>> =
        flow {
            emit(stickerDao.getAll())
        }
            .flowOn(Dispatchers.IO)
            .map {
                stickerPackEntityToStickerPackMapper.map(it)
            }
            .flowOn(Dispatchers.Default)

    override fun updateStickersCache() {
        // The flow starts at once in a new IO scope that nothing keeps or cancels, so this call
        // returns before the check or fetch finishes.
        flow {
            val lastUpdate: Long = try {
                stickerDao.count()
            } catch (e: Throwable) {
                // A failed DAO read yields 0, which is always below the cutoff, so the fetch then
                // runs.
                0L
            }
            // Refetch from the server when the cache is older than one day
            val timeExpired: Long = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1L)
            // Example: with lastUpdate 0 and a cutoff of now minus 86,400,000 ms, the test is true
            // and packs are refetched.
            if (lastUpdate < timeExpired) {
                fetchStickerPacks().collect()
            }
            AppLogger.logDebugWithTag(TAG_STICKER, "updateStickersCache succeed = true")
            emit(Unit)
        }
            .catch(StickerCacheLogHandler())
            .launchIn(
                scope = CoroutineScope(Dispatchers.IO)
            )
    }

    override fun getRecentStickers(): Flow<List<StickerImageItem>> =
        flow {
            // The DAO is asked with the value 9, and the entities are mapped on Default after the
            // read.
            emit(stickerDao.getRecent(9))
        }
            .flowOn(Dispatchers.IO)
            .map {
                recentStickerEntityToStickerImageMapper.map(it)
            }
            .flowOn(Dispatchers.Default)

    override fun observeStickerClick(stickerImageItem: StickerImageItem): Flow<Boolean> {
        // filterNotNull wraps the mapped-entity flow; insertion below only runs for values it passes
        // on.
        val mappedEntityFlow = (
            flow {
                emit(stickerImageToEntityMapper.map(stickerImageItem))
            }
                .flowOn(Dispatchers.Default)
        ).filterNotNull()

        // catch sits before flowOn, so the insert runs on IO and exceptions from mapping or insert
        // reach StickerCacheErrorHandler.
        return flow {
            mappedEntityFlow.collect { entity ->
                stickerDao.insert(entity)
                // One true is emitted per inserted entity; when the mapper returns null, the flow
                // completes with no value.
                emit(true)
            }
        }
            .catch(StickerCacheErrorHandler())
            .flowOn(Dispatchers.IO)
    }

    companion object {
        /**
         * Tag for the debug log written after a cache update.
         */
        private const val TAG_STICKER: String = "STICKERS"
    }
}
