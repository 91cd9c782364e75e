package app.stickers.middleware

import com.dorriren.preggie.domain.models.chat.stickers.StickerItem
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import mvi.UiReducer
import app.core.mapper.ReducerResult

/**
 * Selects the tab that matches the current scroll position of the stickers list.
 */
class ScrolledStickersReducer : UiReducer<StickersState, StickersEffect.ScrolledStickersEffect> {
    override fun applyEffect(
        state: StickersState,
        effect: StickersEffect.ScrolledStickersEffect,
    ): ReducerResult {
        val adapter = state.content.items
        val positionLast = effect.lastCompletelyVisibleItemPosition
        // With items null this is -2, so any position, including -1, counts as scrolled to the
        // end.
        val lastPosition = (adapter?.size ?: -1) - 1
        // Null means the first visible item is missing or a title item; -1 means no tab matches
        // its packId; both leave the state unchanged.
        val selectedTabPosition: Int? =
            if (positionLast >= lastPosition) {
                // scrolled into last item, select last tab
                state.tabItems.size - 1
            } else {
                // fetch from position first & checked first visible item if it has data or not
                val itemFirst = adapter?.getOrNull(effect.firstCompletelyVisibleItemPosition)
                // if null or title item then keep the tab as is
                (itemFirst as? StickerItem.StickerImageItem)?.let { sticker ->
                    // get selected tab by checking tab items as StickerPackTabItem.itemId and
                    // StickerItem.packId
                    state.tabItems.indexOfFirst {
                        // Recent stickers keep their own pack ids, so scrolling through the recent
                        // group selects that pack's tab if it has one, not the recent tab.
                        it.itemId == sticker.packId
                    }
                }
            }

        // On a tab change, the requested scroll positions are cleared so the list is not scrolled
        // back to them.
        val reducerResult = if (selectedTabPosition == null || selectedTabPosition == -1) {
            ReducerResult(state)
        } else {
            ReducerResult(
                state.copy(
                    selectedTab = selectedTabPosition,
                    firstVisibleItemPosition = null,
                    lastVisibleItemPosition = null,
                ),
            )
        }
        return reducerResult
    }
}
