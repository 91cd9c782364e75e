/*
 * Handles a tab selection by finding where that tab's content sits in the flat sticker list, then
 * stores those positions with the new selected tab. The positions come from state.content.items,
 * so GotStickersReducer must have filled them first; otherwise the state is returned as is.
 */
package app.stickers.middleware

import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import mvi.UiReducer
import app.core.mapper.ReducerResult

class TabSelectedReducer : UiReducer<StickersState, StickersEffect.TabSelectedEffect> {
    override fun applyEffect(
        state: StickersState,
        effect: StickersEffect.TabSelectedEffect,
    ): ReducerResult {
        // An index out of range gives null here, and the early return below then leaves the state
        // untouched.
        val tab = state.tabItems.getOrNull(effect.selectedTab)
        AppLogger.logDebugWithTag("STICKERS", "TabSelectedReducer tab = $tab")

        var firstVisibleItemInAdapterPosition: Int? = null
        var lastVisibleItemInAdapterPosition: Int? = null
        if (tab == null) return ReducerResult(state)

        val stickersList = state.content.items
        if (stickersList == null) {
            return ReducerResult(state)
        } else {
            // One pass records the first item whose itemId equals the tab id and the first item
            // whose packId equals it. For items a1, a2, T, where a1 and a2 have packId P and T has
            // itemId P, the packId match is 0, the itemId match is 2, and the loop stops at 2.
            for ((index, item) in stickersList.withIndex()) {
                if (item.itemId == tab.itemId && firstVisibleItemInAdapterPosition == null)
                    firstVisibleItemInAdapterPosition = index

                if (item.packId == tab.itemId && lastVisibleItemInAdapterPosition == null)
                    lastVisibleItemInAdapterPosition = index

                if (firstVisibleItemInAdapterPosition != null && lastVisibleItemInAdapterPosition != null) // optimized way to end loop
                    break
            }

            AppLogger.logDebugWithTag("STICKERS", "TabSelectedReducer positionFirst = ${firstVisibleItemInAdapterPosition} && positionLast = ${lastVisibleItemInAdapterPosition}")
            // found the first visible item not the same as the last
            if (firstVisibleItemInAdapterPosition != null) {
                // State changes only when an itemId match exists; the packId position may still be
                // null.
                val reducer =
                    ReducerResult(
                        state.copy(
                            selectedTab = effect.selectedTab,
                            firstVisibleItemPosition = firstVisibleItemInAdapterPosition,
                            lastVisibleItemPosition = lastVisibleItemInAdapterPosition,
                        ),
                    )
                AppLogger.logDebugWithTag("STICKERS", "TabSelectedReducer reduced state = $tab")
                return reducer
            } else {
                // didn't change the state
                return ReducerResult(state)
            }
        }
    }
}
