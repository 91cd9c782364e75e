/*
 * Turns a GotStickersEffect into stickers state by replacing the tabs and items and resetting the
 * selected tab to 0. It asks for a FetchStickersAction when the loaded data holds no pack tabs.
 */
package app.stickers.middleware

import com.dorriren.preggie.domain.models.chat.stickers.StickersAction
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersState
import mvi.UiReducer
import app.core.mapper.ReducerResult

class GotStickersReducer : UiReducer<StickersState, StickersEffect.GotStickersEffect> {
    override fun applyEffect(
        state: StickersState,
        effect: StickersEffect.GotStickersEffect,
    ): ReducerResult {
        // check if there is empty or only recent stickers tab
        val fetchStickersAction =
            (if (effect.hasRecentStickers && (effect.stickerTabs.size == 1) || effect.stickerTabs.isEmpty()) {
                // Precedence reads (recent && one tab) || no tabs, so recent stickers plus a
                // single tab fetches, while a single tab without recent stickers does not.
                StickersAction.FetchStickersAction
            } else null)
        // An empty item list is stored as null, with refreshing left on.
        val contentReducer = state.content.copy(
            loading = fetchStickersAction != null,
            refreshing = effect.stickerItems.isEmpty(),
            items = effect.stickerItems.ifEmpty { null },
        )
        val newState = state.copy(
            selectedTab = 0,
            tabItems = effect.stickerTabs,
            content = contentReducer,
        )
        return ReducerResult(newState, fetchStickersAction)
    }
}
