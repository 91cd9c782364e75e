/*
 * Builds the stickers panel content by combining the repository's sticker packs flow with its
 * recent stickers flow, and emits a GotStickersEffect for each pair. It produces two lists: tab
 * items, with a recently used tab first when recent stickers exist, and a flat item list in which
 * each group of stickers is followed by its title item. The work runs on Dispatchers.Default. The
 * recent flag in the effect lets GotStickersReducer decide whether to ask for a fetch.
 */
package app.stickers.middleware

import com.dorriren.preggie.R
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.model.chat.Sticker
import com.dorriren.preggie.data.model.chat.StickerPack
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem
import com.dorriren.preggie.domain.models.chat.stickers.StickerPackTabItem
import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import app.ui.toolbar.UiEffect
import repository.StickerRepository
import app.core.mapper.Mapper
import app.core.mapper.ActionDispatcher
import com.dorriren.preggie.ui.base.mvi.UiAction

/**
 * Get all stickers packs and recent stickers, if any and map them to a GotStickersEffect.
 */
class GetStickersMiddleware(
    private val resourceHelper: DimensionUtils,
    private val stickersRepository: StickerRepository,
    private val stickerToStickerImageItemMapper: Mapper<Sticker, StickerItem.StickerImageItem?>,
    private val stickerPackToStickerPackTitleItemMapper: Mapper<StickerPack, StickerItem.StickerPackTitleItem?>,
    private val stickerPackToStickerPackTabItemMapper: Mapper<StickerPack, StickerPackTabItem?>,
) : ActionDispatcher() {

    override suspend fun handleAction(action: UiAction): Flow<UiEffect> {
        // combine emits nothing until both repository flows have produced a value, then rebuilds
        // both lists from scratch on every later emission of either flow.
        return combine(
            stickersRepository.getStickerPacks(),
            stickersRepository.getRecentStickers(),
        ) { stickerPacks, recentStickers ->
            val stickersTabsList =
                arrayListOf<StickerPackTabItem>()
            // add recent tab
            if (recentStickers.isNotEmpty()) {
                // The recent tab and the recent title item share the id RECENT_ID, which lets
                // TabSelectedReducer match this tab to its title item by itemId.
                val item = StickerPackTabItem(
                    itemId = "RECENT_ID",
                    image = Image(),
                    isSelected = true,
                    title = resourceHelper.getString(R.string.label_recently_used_stickers)
                )
                stickersTabsList.add(item)
            }

            // add other packs to tabs
            val mappedTabs = stickerPackToStickerPackTabItemMapper.map(stickerPacks).filterNotNull()

            // Packs whose tab mapping returns null get no tab, yet their stickers may still appear
            // below, so tabs and item groups need not line up one to one.
            stickersTabsList.addAll(mappedTabs)

            val stickerItemsList = arrayListOf<StickerItem>()
            //add recent stickers if any
            if (recentStickers.isNotEmpty()) {
                stickerItemsList.addAll(recentStickers) // add recent stickers
                // The title goes after its stickers, not before; with two recent stickers and a
                // pack A of three, the list becomes r1, r2, recent title, a1, a2, a3, A title.
                stickerItemsList.add(
                    StickerItem.StickerPackTitleItem(
                        itemId = "RECENT_ID",
                        title = resourceHelper.getString(R.string.label_recently_used_stickers)
                    )
                ) // add recent title item at the end
            }

            stickerPacks.forEach {
                val stickersList =
                    stickerToStickerImageItemMapper.map(it.stickers).filterNotNull()
                // A pack with no mappable stickers, or whose title mapper returns null, adds
                // nothing to the item list even though its tab may exist.
                if (stickersList.isNotEmpty()) {
                    val titleItem =
                        stickerPackToStickerPackTitleItemMapper.map(it)
                    // add each sticker pack stickers with the title item at the end
                    titleItem?.let {
                        stickerItemsList.addAll(stickersList)
                        stickerItemsList.add(it)
                    }
                }
            }
            StickersEffect.GotStickersEffect(
                stickerTabs = stickersTabsList,
                stickerItems = stickerItemsList,
                hasRecentStickers = recentStickers.isNotEmpty(),
            )
        }.flowOn(Dispatchers.Default)
    }

}
