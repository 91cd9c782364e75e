/*
 * Lists the requests of the sticker picker. Each one is @Parcelize, so it can go into a parcel,
 * and the three loading steps are singletons that carry no data.
 */
package com.dorriren.preggie.domain.models.chat.stickers

import com.dorriren.preggie.ui.base.mvi.UiAction
import kotlinx.parcelize.Parcelize

/** What the sticker picker asks its store to do. */
sealed class StickersAction : UiAction {

    /** The picker opened: show progress, then the cached packs. */
    @Parcelize
    object LoadStickersAction : StickersAction()

    /** The packs and recent stickers kept on the device. */
    @Parcelize
    object GetStickersAction : StickersAction()

    /** The packs from the backend (getStickerList), kept on the device afterwards. */
    @Parcelize
    object FetchStickersAction : StickersAction()

    @Parcelize
    data class ScrolledStickersAction(
        val firstCompletelyVisibleItemPosition: Int,
        val lastCompletelyVisibleItemPosition: Int,
    ) : StickersAction()

    /**
     * Carries the tapped sticker, the same StickerImageItem type that ClickedStickerEffect holds.
     */
    @Parcelize
    data class ClickedStickerAction(val stickerImageItem: StickerItem.StickerImageItem) : StickersAction()

    @Parcelize
    data class TabSelectedAction(val selectedTab: Int) : StickersAction()
}
