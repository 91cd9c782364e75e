package com.dorriren.preggie.domain.models.chat.stickers

import android.os.Parcelable
import com.dorriren.preggie.ui.base.DialogTarget
import com.dorriren.preggie.ui.base.mvi.UiState
import kotlinx.parcelize.Parcelize

/**
 * The sticker picker: its pack tabs, the selected one, the sticker grid and, after a tab was
 * chosen, the positions of that pack's title and first sticker to scroll to.
 */
@Parcelize
data class StickersState(
    val navigationTarget: DialogTarget? = null,
    val page: Int = 0,
    val tabItems: List<StickerPackTabItem> = emptyList(),
    val selectedTab: Int = 0,
    val firstVisibleItemPosition: Int? = null,
    val lastVisibleItemPosition: Int? = null,
    val content: Content = Content(),
) : UiState, Parcelable {

    /** The grid: its stickers and pack titles, and whether they are loading. */
    @Parcelize
    data class Content(
        val loading: Boolean? = null,
        val refreshing: Boolean? = null,
        val items: List<StickerItem>? = null,
    ) : Parcelable, java.io.Serializable
}
