/*
 * Fetches sticker packs from the remote API, stores them in the repository and joins them with the
 * recent stickers into a FetchStickersDoneEffect holding tab items and grid items. Data goes
 * through the request, response mapping and save, then is combined with the recent-stickers flow.
 * When recent stickers exist, their group comes before every pack in both lists. Any failure along
 * the way becomes a done effect carrying only the error.
 */
package app.stickers.middleware

import app.core.mapper.ActionDispatcher
import app.core.mapper.Mapper
import repository.StickerRepository
import com.dorriren.preggie.R
import com.dorriren.preggie.data.RemoteRequestHelper
import com.dorriren.preggie.data.model.Image
import com.dorriren.preggie.data.remote.answer.AnswerStickerList
import com.dorriren.preggie.data.remote.mvi.ApiInterfaceK
import com.dorriren.preggie.data.remote.mvi.ResponseMapper
import com.dorriren.preggie.domain.models.chat.stickers.StickerItem
import com.dorriren.preggie.domain.models.chat.stickers.StickerPackTabItem
import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.ui.base.mvi.UiAction
import com.dorriren.preggie.util.DimensionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

class FetchStickersActionHandler(
    private val stickersRepository: StickerRepository,
    private val apiInterface: ApiInterfaceK,
    private val responseMapper: ResponseMapper,
    private val requestHelper: RemoteRequestHelper,
    private val resourceHelper: DimensionUtils,

    private val stickerToStickerImageItemMapper: Mapper<Any, Any>,
    private val stickerPackToStickerPackTitleItemMapper: Mapper<Any, Any>,
    private val stickerPackToStickerPackTabItemMapper: Mapper<Any, Any>,
) : ActionDispatcher() {

    override suspend fun handleAction(action: UiAction): Flow<StickersEffect> =
        fetchStickers(action as StickersAction.FetchStickersAction)

    /**
     * Each flowOn covers the operators above it up to the previous one: the request runs on IO,
     * mapping on Default, saving on IO, and combine and catch on Default. A null pack list becomes
     * empty, and the save flow is collected to completion before the packs pass on.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun fetchStickers(action: StickersAction.FetchStickersAction): Flow<StickersEffect> =
        requestHelper.requestAsFlow { apiInterface.getStickerList() }
            .flowOn(Dispatchers.IO)
            .map { (responseMapper.map(it) as AnswerStickerList).stickerPacks.orEmpty() }
            .flowOn(Dispatchers.Default)
            .onEach { stickersRepository.saveStickerPacks(it).collect() }
            .flowOn(Dispatchers.IO)
            .combine(stickersRepository.getRecentStickers()) { stickerPacks, recentStickers ->

                val stickerTabs: MutableList<StickerPackTabItem> = mutableListOf()
                // combine reruns this block whenever the fetched packs or the recent stickers
                // emit, once each has emitted at least once; the recent tab is listed only when
                // recent stickers exist.
                if (recentStickers.isNotEmpty()) {
                    val title: String = resourceHelper.getString(R.string.stickers_recent)
                    stickerTabs.add(StickerPackTabItem("RECENT_ID", title, Image(), true))
                }
                // Pack tabs follow the recent tab in the order the mapper returns them.
                stickerTabs += stickerPackToStickerPackTabItemMapper.map(stickerPacks) as List<StickerPackTabItem>

                // Each group's stickers are followed by its title item
                val stickerItems: MutableList<StickerItem> = mutableListOf()
                if (recentStickers.isNotEmpty()) {
                    stickerItems += recentStickers
                    stickerItems.add(
                        StickerItem.StickerPackTitleItem(
                            "RECENT_ID",
                            resourceHelper.getString(R.string.stickers_recent)
                        )
                    )
                }
                // A pack is skipped when its stickers are null or map to an empty list, or when
                // its title maps to null. For example, a pack of 3 stickers adds 3 image items
                // then 1 title, 4 items in all.
                stickerPacks.forEach { stickerPackGroup ->
                    stickerPackGroup.stickers
                        ?.let { stickerToStickerImageItemMapper.map(it) }
                        ?.let { it as List<StickerItem> }
                        ?.takeIf { it.isNotEmpty() }
                        ?.let { stickers ->
                            val stickerPackTitle: StickerItem.StickerPackTitleItem? =
                                stickerPackToStickerPackTitleItemMapper.map(stickerPackGroup) as StickerItem.StickerPackTitleItem?
                            stickerPackTitle?.let {
                                stickerItems += stickers
                                stickerItems += stickerPackTitle
                            }
                        }
                }

                StickersEffect.FetchStickersDoneEffect(
                    stickerTabs = stickerTabs,
                    stickerItems = stickerItems,
                )
            }
            .catch {
                // catch handles errors from the request, mapping, save, recent stickers or the
                // combine block; after it emits, the flow completes, so later recent-sticker
                // changes are not seen.
                emit(StickersEffect.FetchStickersDoneEffect(error = it))
            }
            .flowOn(Dispatchers.Default)
}
