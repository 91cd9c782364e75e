/*
 * Reduces the result of a sticker fetch into sticker state, logging an error message and turning
 * it into news.
 */
package app.stickers.middleware

import app.core.mapper.ReducerResult
import mvi.UiReducer
import com.dorriren.preggie.data.AppLogger
import com.dorriren.preggie.domain.models.chat.stickers.StickersEffect
import com.dorriren.preggie.domain.models.chat.stickers.StickersNews
import com.dorriren.preggie.domain.models.chat.stickers.StickersState

class FetchStickersDoneReducer() : UiReducer<StickersState, StickersEffect.FetchStickersDoneEffect> {

    override fun applyEffect(
        state: StickersState,
        effect: StickersEffect.FetchStickersDoneEffect,
    ): ReducerResult {
        // News is produced only when the error has a non-null message; a null error or message
        // leaves news null.
        val news = effect.error?.message?.let {
            AppLogger.logDebugWithTag("STICKERS_ERROR", "error: $it")
            StickersNews.ErrorMessage(it)
        }
        // On success or failure alike, the page resets to 0, loading and refreshing stop, and tabs
        // and items are replaced; null tabs become an empty list.
        return ReducerResult(
            state = state.copy(
                page = 0,
                tabItems = effect.stickerTabs.orEmpty(),
                content = state.content.copy(
                    loading = false,
                    refreshing = false,
                    items = effect.stickerItems,
                )
            ),
            news = news,
        )
    }
}
