/*
 * Results the sticker picker's middlewares emit for its reducers. Most mirror a StickersAction and
 * carry the same fields, while the load effects carry the tabs and grid items built from the
 * packs.
 */
package com.dorriren.preggie.domain.models.chat.stickers

import app.ui.toolbar.UiEffect

/** What the sticker picker's middlewares produce for its reducers. */
sealed class StickersEffect : UiEffect {

    /**
     * Carries no data and marks the start of a load, before any packs are at hand.
     */
    object LoadingStickersEffect : StickersEffect()

    data class GotStickersEffect(
        val stickerTabs: List<StickerPackTabItem>,
        val stickerItems: List<StickerItem>,
        val hasRecentStickers: Boolean,
    ) : StickersEffect()

    /** The backend's packs as tabs and items, or the error that stopped the fetch. */
    data class FetchStickersDoneEffect(
        val stickerTabs: List<StickerPackTabItem>? = null,
        val stickerItems: List<StickerItem>? = null,
        val error: Throwable? = null,
    ) : StickersEffect()

    data class ClickedStickerEffect(val stickerImageItem: StickerItem.StickerImageItem) : StickersEffect()

    data class ScrolledStickersEffect(
        val firstCompletelyVisibleItemPosition: Int,
        val lastCompletelyVisibleItemPosition: Int,
    ) : StickersEffect()

    data class TabSelectedEffect(val selectedTab: Int) : StickersEffect()
}
