package repository

import com.dorriren.preggie.data.model.chat.StickerPack
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem
import kotlinx.coroutines.flow.Flow

/**
 * Sticker packs and recently sent stickers kept on the device; the packs come from the backend's
 * sticker list.
 */
interface StickerRepository {

    /** The cached packs, in the backend's order. */
    fun getStickerPacks(): Flow<List<StickerPack>>

    /** The stickers sent last, newest first. */
    fun getRecentStickers(): Flow<List<StickerItem.StickerImageItem>>

    /** Replaces the cached packs; emits whether that worked. */
    fun saveStickerPacks(stickerPacks: List<StickerPack>): Flow<Boolean>

    /** A sticker was chosen: it goes first among the recent ones. */
    fun observeStickerClick(stickerImageItem: StickerItem.StickerImageItem): Flow<Boolean>

    /** Fetches the packs again when the cache is older than a day. */
    fun updateStickersCache()
}
